package statussaver;

import java.io.Serializable;

public class ModelWhatsAppStatus implements Serializable {

    public int fileType;
    public String filePath;
    public String fileName;
    public int durationSeconds;
    public int fileSize;
    public boolean isSaved = false;

    /**
     * The duration argument is stored in durationSeconds.
     */
    public ModelWhatsAppStatus(int fileType, String filePath, String fileName, int duration, int fileSize) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
        this.durationSeconds = duration;
        this.fileSize = fileSize;
    }

    /**
     * Sets only durationSeconds; filePath and fileName stay null and print as "null" in toString.
     */
    public ModelWhatsAppStatus(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    @Override
    public String toString() {
        // The label reads "ModelStatus", not the class name.
        return "ModelStatus{" +
                "fileType=" + fileType +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
