/*
 * Lifecycle contract for objects mirrored in database rows and tables.
 */
package de.valrovio.languageapi.object;

public interface ICacheable {

    void create();

    void synchronize();

    void update();

    void delete();

}
