/*
 * Keeps the language user record in step with each player login: an unknown UUID gets a new user
 * with the login name, and a known one has its stored name replaced when the manager reports a
 * different name.
 */
package de.valrovio.languageapi.spigot.listener;

import de.valrovio.languageapi.LanguageAPI;

import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class LoginListener implements Listener {

    @EventHandler
    public void handleEvent(PlayerLoginEvent e){

        final UUID uuid = e.getPlayer().getUniqueId();
        final String playername = e.getPlayer().getName();


        if(!LanguageAPI.getInstance().getUserManager().existsUser(uuid)){
            LanguageAPI.getInstance().getUserManager().addUser(uuid,playername);
        }else{

            //Update playername
            if(LanguageAPI.getInstance().getUserManager().hasNewName(uuid,playername)){
                // Lookup is by UUID, so a renamed player keeps the same record.
                LanguageAPI.getInstance().getUserManager().getByUUID(uuid).setPlayername(playername);
            }

        }
    }

}
