/*
 * Serializable holder for a promotional banner's title, description, image address, action address
 * and button colour.
 */
package pojo;

import java.io.Serializable;

public class ModelPromoBanner implements Serializable {

    public String description;
    public String imageUrl;
    public String actionUrl;
    public String buttonColor;
    public String title;
}
