/*
 * Registers or refreshes a player each time they finish logging in through the proxy. A player
 * already cached by the UserManager gets their stored name replaced when the login name differs,
 * ignoring case. An unknown player is added to the manager.
 */
package de.valrovio.languageapi.bungee.listener;

import de.valrovio.languageapi.LanguageAPI;
import de.valrovio.languageapi.object.user.User;

import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class LoginListener implements Listener {

    @EventHandler
    public void handleEvent(PostLoginEvent e) {
        if (LanguageAPI.getInstance().getUserManager().existsUser(e.getPlayer().getUniqueId())) {
            if (LanguageAPI.getInstance().getUserManager().hasNewName(e.getPlayer().getUniqueId(), e.getPlayer().getName())) {
                User user = LanguageAPI.getInstance().getUserManager().getByUUID(e.getPlayer().getUniqueId());
                // setPlayername stores the new name before the user is reloaded.
                user.setPlayername(e.getPlayer().getName());
                user.synchronize();
            }
        } else {
            // New players receive the manager's default language, which is null when the
            // configured code matched no loaded language.
            LanguageAPI.getInstance().getUserManager().addUser(e.getPlayer().getUniqueId(), e.getPlayer().getName());
        }
    }

}
