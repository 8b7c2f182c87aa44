/*
 * Serializable holder for a category id with its English, plain and local names.
 */
package pojo;

import java.io.Serializable;

public class ModelLanguageAndCategory implements Serializable {

    public int categoryId;
    public String englishName;
    public String name;
    public String localName;
}
