/*
 * Holds a menu entry's label, subtitle and link; only the label is readable, and MenuAdapter shows
 * it as the row title.
 */
package com.studio.sang.videodownloaderforfacebook;

public class MenuItem {
    private String label;
    private String subtitle;
    private String link;


    public MenuItem(String label, String subtitle, String link) {
        this.label = label;
        this.subtitle = subtitle;
        this.link = link;

    }

    public String getLabel() {
        return label;
    }
}
