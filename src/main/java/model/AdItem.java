package model;

/**
 * One promoted app of the cross-promotion list: its package, its image file and whether it shows.
 */
public class AdItem {
    private final String packageName;
    private final String imageName;
    private final boolean enabled;

    public AdItem(String packageName, String imageName, boolean enabled) {
        this.packageName = packageName;
        this.imageName = imageName;
        this.enabled = enabled;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getImageName() {
        return imageName;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
