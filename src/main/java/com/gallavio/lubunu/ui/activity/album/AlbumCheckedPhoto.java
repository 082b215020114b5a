/*
 * Holds the photo picker's current selection as one static list of paths shared by the album
 * screens. Every accessor creates the list lazily, so none of them ever sees null. getCheckedPhoto
 * returns the live list itself, so a caller that modifies or keeps it affects every other user.
 */
package com.gallavio.lubunu.ui.activity.album;

import java.util.ArrayList;

public class AlbumCheckedPhoto {
    private static ArrayList<String> checkedPhoto;
    
    private static void init() {
        checkedPhoto = new ArrayList<String>();
    }
    
    /**
     * @return checkedPhoto
     */
    public static ArrayList<String> getCheckedPhoto() {
        if (checkedPhoto == null) {
            init();
        }
        return checkedPhoto;
    }
    
    public static void addChecked(String photoPath) {
        if (checkedPhoto == null) {
            init();
        }
        // Keeps paths unique: adding a path that is already present does nothing.
        if (!checkedPhoto.contains(photoPath)) {
            checkedPhoto.add(photoPath);
        }
    }
    
    public static void addChecked(ArrayList<String> photoPaths) {
        if (checkedPhoto == null) {
            init();
        }
        // Replaces rather than appends: the list is cleared first, and duplicates in photoPaths
        // are kept as given.
        checkedPhoto.clear();
        for (int i = 0; i < photoPaths.size(); i++) {
            checkedPhoto.add(photoPaths.get(i));
        }
    }
    
    public static void removeChecked(String photoPath) {
        if (checkedPhoto == null) {
            init();
        }
        if (checkedPhoto.contains(photoPath)) {
            // remove(Object) drops only the first equal entry, which is enough because the
            // single-path add never stores duplicates.
            checkedPhoto.remove(photoPath);
        }
    }
    
    public static void clearChecked() {
        if (checkedPhoto == null) {
            init();
        }
        checkedPhoto.clear();
    }

}
