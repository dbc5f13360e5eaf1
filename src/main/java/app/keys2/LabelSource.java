/*
 * Read-only contract giving a label's name, description, tag, URL and icon as strings.
 */
package app.keys2;

public interface LabelSource {
    String getName();

    String getDescription();

    String getTag();

    String getUrl();

    String getIcon();
}
