/*
 * Caches Sound objects by name in a HashMap so that repeated requests share one instance. getSound
 * creates and stores a Sound on a miss. The removeSound overloads destroy one entry, found either
 * by object identity or by name, and clearStock destroys all entries.
 */
package com.dorrenix.minifc.gameengine.gui;

import com.dorrenix.minifc.miniawt.sound.Sound;
import com.dorrenix.minifc.ministl.HashMap;
import com.dorrenix.minifc.ministl.StringUtil;

import java.util.Enumeration;

public class SoundWarehouse {
    public boolean comesFromWarehouse;
    private HashMap sounds = new HashMap();

    public void clearStock() {
        // Each cached sound is destroyed before the map is emptied.
        Enumeration en = sounds.elements();

        while (en.hasMoreElements()) {
            ((Sound) en.nextElement()).destruct();
        }
        sounds.clear();
    }

    public void destruct() {
    }

    public Sound getSound(String path, String soundName) {
        // Defaults prepared to true.
        return getSound(path, soundName, true);
    }

    public Sound getSound(String path, String soundName, boolean prepared) {
        Sound snd;

        // Sounds are cached by soundName alone. On a hit, path and prepared are ignored.
        // comesFromWarehouse describes only the most recent call.
        snd = (Sound) sounds.get(soundName);
        if (snd == null) {
            snd = new Sound(StringUtil.makeFullResourceName(path, soundName), prepared);
            sounds.put(soundName, snd);
            comesFromWarehouse = false;
        } else {
            comesFromWarehouse = true;
        }

        return snd;
    }

    /**
     * Scans keys for the same object by identity; only the first match is destroyed and removed,
     * and an unknown sound is left untouched.
     */
    public void removeSound(Sound s) {
        String key;
        Sound snd;
        Enumeration en = sounds.keys();

        while (en.hasMoreElements()) {
            key = (String) en.nextElement();
            snd = (Sound) sounds.get(key);
            if (s == snd) {
                s.destruct();
                sounds.remove(key);
                return;
            }
        }
    }

    /**
     * Does nothing when the name is not cached.
     */
    public void removeSound(String soundName) {
        Sound snd;

        snd = (Sound) sounds.get(soundName);
        if (snd != null) {
            snd.destruct();
            sounds.remove(soundName);
        }
    }
}
