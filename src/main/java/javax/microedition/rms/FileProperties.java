/*
 * Keeps string key/value pairs in a Hashtable and moves them to and from a text file where each
 * line holds key, separator, value. The separator is fixed when the object is built and is used by
 * both load and save. load adds entries to those already held, and save writes every entry. Both
 * methods print the stack trace and return false on an IOException.
 */
package javax.microedition.rms;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class FileProperties extends Hashtable {
    /**
     * Single character splitting key from value on each line, for both reading and writing.
     */
    private char separator;
    
    public FileProperties(char separator) {
        this.separator = separator;
    }
    
    /**
     * Recupere toutes les proprietes dans fichier texte.
     * 
     * @param fichier
     *            ficher texte.
     * @return <b>true</b> si tout est normal, sinon <b>false</b>.
     */
    public boolean load(File fichier) {
        if (!fichier.exists())
            return false;
        try {
            BufferedReader reader = new BufferedReader(
                    new FileReader(fichier));
            try {
                String ligne;
                while ((ligne = reader.readLine()) != null) {
                    if (ligne.length() == 0 || ligne.charAt(0) == '#')
                        // commentaires ou ligne vide
                        continue;
                    int sep = ligne.indexOf(this.separator);
                    // The first separator splits the line, so with '=' the line " a = b=c " gives
                    // key "a" and value "b=c". A separator at index 0, as in "=x", leaves an empty
                    // key, so that line is skipped.
                    if (sep <= 0)
                        // ligne sans separateur
                        continue;
                    String cle = ligne.substring(0, sep).trim();
                    String valeur = ligne.substring(sep + 1).trim();
                    // A key seen again replaces the earlier value, so the last line wins.
                    put(cle, valeur);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Sauvegarde les proprietes sous forme cle, separateur, valeur.
     * 
     * @param fichier
     *            fichier texte.
     * @return <b>true</b> tout est nirmal, sinon <b>false</b>.
     */
    public boolean save(File fichier) {
        try {
            if (!fichier.exists())
                fichier.createNewFile();
            if (fichier == null || !fichier.isFile() || !fichier.canWrite())
                return false;
            BufferedWriter writer = new BufferedWriter(new FileWriter(fichier));
            try {
                // Lines follow the Hashtable's enumeration order, not insertion or file order.
                Enumeration e = keys();
                while (e.hasMoreElements()) {
                    String cle = (String) e.nextElement();
                    String valeur = (String) get(cle);
                    writer.write(new StringBuffer(cle).append(
                            separator).append(valeur).toString());
                    writer.newLine();
                }
            } finally {
                // Closing flushes the buffered text to the file.
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
