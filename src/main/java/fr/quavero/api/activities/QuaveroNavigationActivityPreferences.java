package fr.quavero.api.activities;

/**
 * Drawer preferences. userLearnedDrawer reads as false until it is stored.
 */
interface QuaveroNavigationActivityPreferences {

    /**
     * Whether the user has learned about the navigation drawer.
     */
    boolean userLearnedDrawer();

}
