package org.bukkit.entity;

import org.bukkit.command.CommandSender;

import java.util.UUID;

/**
 * Stand-in for the Bukkit API's Player.
 */
public interface Player extends CommandSender {

    UUID getUniqueId();

}
