/*
 * Serializable holder for a user's id, username, image address and key string.
 */
package pojo;

import java.io.Serializable;

public class UserModel implements Serializable {

    public int userId;
    public String username;
    public String imageUrl;
    public String key;
}
