/*
 * Serializable holder for one comment with its author's id, name and image; isPending starts
 * false.
 */
package pojo;

import java.io.Serializable;

public class ModelComment implements Serializable {

    public int commentId;
    public String userImage;
    public String userName;
    public String content;
    public int userId;
    public boolean isPending = false;
    public String createdAt;
}
