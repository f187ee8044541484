/*
 * Holds one set of small toolbar, status and settings icons for the desktop UI. They are loaded
 * once in the constructor and handed out through one getter per image. Callers normally reach it
 * through the lazily created shared instance returned by instance(), so each icon is loaded a
 * single time and then reused.
 */
package at.lineapp.desktop.ui.images;

import at.int32.sweaty.ui.utils.ImageUtils;

import org.eclipse.swt.graphics.Image;

/**
 * All globally available images
 */
public class Images {
    /**
     * Created on the first call to instance() and then returned on every later call.
     */
    private static Images instance;

    /**
     * Each field is filled by one ImageUtils.getImageFromPath call in the constructor; a field
     * stays null if its load is never reached.
     */
    private Image accept, deny, add, remove;
    private Image settings_on, settings_off;
    private Image logo;
    private Image volume_on, volume_off, broadcast_on, broadcast_off, mic_on, mic_off;
    private Image incoming, outgoing, duplex;
    private Image disabled;
    private Image loading;
    private Image logo_small, logo_big;
    private Image switch_on, switch_off;
    private Image features, audio, debug, network, licencing;

    private Image logo_slogan;

    /**
     * Lazy accessor: the first call runs the constructor, which loads every icon, and later calls
     * return that same object.
     */
    public static Images instance() {
        if(instance == null) instance = new Images();
        return instance;
    }

    /**
     * The constructor is public, so calling new Images() directly loads a second, separate set of
     * images that instance() never returns.
     */
    public Images() {
        // All loads share one try block and run in the order written. If, say, the loading.png
        // call throws, loading and every field assigned after it stay null, and their getters
        // return null.
        try {
            // Every call, including logo_big and logo_slogan, passes 16 and 16 as the size
            // arguments.
            accept = ImageUtils.getImageFromPath("accept.png", 16, 16);
            deny = ImageUtils.getImageFromPath("deny.png", 16, 16);
            add = ImageUtils.getImageFromPath("add.png", 16, 16);
            remove = ImageUtils.getImageFromPath("remove.png", 16, 16);
            settings_on = ImageUtils.getImageFromPath("settings_on.png", 16, 16);
            settings_off = ImageUtils.getImageFromPath("settings_off.png", 16, 16);
            logo = ImageUtils.getImageFromPath("logo.png", 16, 16);

            volume_on = ImageUtils.getImageFromPath("volume_on.png", 16, 16);
            volume_off = ImageUtils.getImageFromPath("volume_off.png", 16, 16);

            broadcast_on = ImageUtils.getImageFromPath("broadcast_on.png", 16, 16);
            broadcast_off = ImageUtils.getImageFromPath("broadcast_off.png", 16, 16);

            mic_on = ImageUtils.getImageFromPath("mic_on.png", 16, 16);
            mic_off = ImageUtils.getImageFromPath("mic_off.png", 16, 16);

            incoming = ImageUtils.getImageFromPath("incoming.png", 16, 16);
            outgoing = ImageUtils.getImageFromPath("outgoing.png", 16, 16);
            duplex = ImageUtils.getImageFromPath("duplex.png", 16, 16);

            loading = ImageUtils.getImageFromPath("loading.png", 16, 16);
            logo_small = ImageUtils.getImageFromPath("logo_small.png", 16, 16);
            logo_big = ImageUtils.getImageFromPath("logo_big.png", 16, 16);

            logo_slogan = ImageUtils.getImageFromPath("logo_slogan.png", 16, 16);

            switch_on = ImageUtils.getImageFromPath("switch_on.png", 16, 16);
            switch_off = ImageUtils.getImageFromPath("switch_off.png", 16, 16);

            // The files carry a settings_ prefix, but the fields drop it; the matching getters put
            // the prefix back, for example settings_network() returns network.
            features = ImageUtils.getImageFromPath("settings_features.png", 16, 16);
            audio = ImageUtils.getImageFromPath("settings_audio.png", 16, 16);
            debug = ImageUtils.getImageFromPath("settings_debug.png", 16, 16);
            network = ImageUtils.getImageFromPath("settings_network.png", 16, 16);
            licencing = ImageUtils.getImageFromPath("settings_licencing.png", 16, 16);

        } catch (Exception e) {
            // A failed load is only printed, so the constructor still returns normally with some
            // fields left null.
            e.printStackTrace();
        }
    }

    public Image settings_network() { return network; }
    public Image settings_licencing() { return licencing; }
    public Image settings_debug() { return debug; }
    public Image settings_features() { return features; }
    public Image settings_audio() { return audio; }
    public Image switch_off() { return switch_off; }
    public Image switch_on() { return switch_on; }
    public Image logo_small() { return logo_small; }
    public Image logo_big() { return logo_big; }

    public Image loading() { return loading; }
    public Image incoming() { return incoming; }
    public Image outgoing() { return outgoing; }
    public Image duplex() { return duplex; }

    public Image accept() { return accept; }
    public Image deny() { return deny; }
    public Image add() { return add; }
    public Image remove() { return remove; }

    public Image settings_on() { return settings_on; }
    public Image settings_off() { return settings_off; }
    public Image logo() { return logo; }

    public Image logo_slogan() { return logo_slogan; }

    /**
     * The volume, mic and broadcast pairs use camelCase getters, while the other getters repeat
     * the underscore field names.
     */
    public Image volumeOn() { return volume_on; }
    public Image volumeOff() { return volume_off; }

    public Image micOn() { return mic_on; }
    public Image micOff() { return mic_off; }

    public Image broadcastOn() { return broadcast_on; }
    public Image broadcastOff() { return broadcast_off; }
}
