/*
 * Serializable holder for one status file: its type, path, name, list view type and media index.
 * It also has a selection flag that starts false. The five-argument constructor sets all of those
 * values, while the one-argument constructor sets only viewType.
 */
package statussaver;

import java.io.Serializable;

public class ModelWhatsAppStatus implements Serializable {

    public int fileType;
    public String filePath;
    public String fileName;
    public int viewType;
    public int mediaIndex;
    public boolean isSelected = false;

    public ModelWhatsAppStatus(int fileType, String filePath, String fileName, int viewType, int mediaIndex) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
        this.viewType = viewType;
        this.mediaIndex = mediaIndex;
    }

    /**
     * Sets only viewType; filePath and fileName stay null and print as "null" in toString.
     */
    public ModelWhatsAppStatus(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Labels itself ModelStatus and prints only fileType, filePath and fileName.
     */
    @Override
    public String toString() {
        return "ModelStatus{" +
                "fileType=" + fileType +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
