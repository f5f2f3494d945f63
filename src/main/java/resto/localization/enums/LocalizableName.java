/*
 * Anything that can give a display name through getName.
 */
package resto.localization.enums;

public interface LocalizableName {
    String getName();
}
