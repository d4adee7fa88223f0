package models;

/**
 * Questa classe rappresenta un dato della Sidone come item di un Fragment.
 *
 */
public class SindoneZTL extends ODResult {

    public SindoneZTL(String title, String description) {
        super();
        this.name = title;
        this.description = description;
        // Fixed code set here rather than parsed. The id stays 0 and no coordinates are set.
        this.code = "SINDONE_ZTL";
    }

}
