/*
 * Handles the language command on the proxy. execute dispatches first on how many arguments were
 * given, then on the first word and, for admin actions, the second word, ignoring case. Each
 * subcommand checks its permission before doing anything, accepting the wildcard languageapi.*
 * and, for admin actions, also languageapi.admin.*. Player actions change the sender's User, and
 * admin actions create or drop languages, add, change, show or delete messages, and change the
 * default language in the plugin's config file. Every outcome, including every error, is reported
 * to the sender as an EMessage text with its placeholders filled in as token and replacement
 * pairs.
 */
package de.valrovio.languageapi.bungee.command;

import de.valrovio.languageapi.LanguageAPI;
import de.valrovio.languageapi.bungee.BungeeLanguage;
import de.valrovio.languageapi.object.EMessage;
import de.valrovio.languageapi.object.language.Language;
import de.valrovio.languageapi.object.message.Message;
import de.valrovio.languageapi.object.user.User;

import java.util.ArrayList;
import java.util.UUID;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

/**
 * One instance is registered per alias, and getName() returns that alias, which is put into help
 * and usage messages.
 */
public class languageCommand extends Command {

    public languageCommand(final String name) {
        super(name);
    }

    /**
     * Branches on args.length first: 0 shows help, 1 handles help, default, info, list and admin,
     * 2 handles set, 3 handles admin default and drop, and 4 or more handles admin delete, set,
     * show, create and add.
     */
    @Override
    public void execute(CommandSender sender, String[] args) {
        // No arguments needs no permission; $command becomes the alias typed, for example lang or
        // language.
        if (args.length == 0) {
            sender.sendMessage(new TextComponent(EMessage.COMMANDHELP.getMessage(new String[][]{{"$command", this.getName()}})));
        } else if (args.length == 1) {
            if (args[0].equalsIgnoreCase("help")) {
                // Each check passes if the sender has either the global wildcard or the specific
                // node; the denial message names only the specific node.
                if (!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.help")) {
                    sender.sendMessage(new TextComponent(EMessage.NOPERMISSION.getMessage(new String[][]{{"$permission", "languageapi.help"}})));
                } else {
                    sender.sendMessage(new TextComponent(EMessage.HELPHEADER.getMessage()));
                    sender.sendMessage(new TextComponent(EMessage.HELPLINE.getMessage(new String[][]{{"$command", this.getName()}})));
                }
            } else if (args[0].equalsIgnoreCase("default")) {
                if (!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.default")) {
                    sender.sendMessage(new TextComponent(EMessage.NOPERMISSION.getMessage(new String[][]{{"$permission", "languageapi.default"}})));
                } else {
                    // Only a player has a UUID and a stored User, so console senders get the
                    // NOCONSOLE message with the full usage instead.
                    if (sender instanceof ProxiedPlayer) {
                        final UUID uuid = ((ProxiedPlayer) sender).getUniqueId();
                        // The default code is read from the config key default_language, the same
                        // key that the admin default branch below writes.
                        final Language language = LanguageAPI.getInstance().getLanguageManager().getByCode(BungeeLanguage.getInstance().getLanguageAPI().getConfigFile().getString("default_language"));
                        final User user = LanguageAPI.getInstance().getUserManager().getByUUID(uuid);
                        // Unlike "set", this path does not call synchronize(); setLanguage stores
                        // the change itself.
                        user.setLanguage(language);
                        sender.sendMessage(new TextComponent(EMessage.SETLANGUAGETODEFAULT.getMessage()));
                    } else {
                        sender.sendMessage(new TextComponent(EMessage.NOCONSOLE.getMessage(new String[][]{{"$command", this.getName() + " default"}})));
                    }
                }
            } else if (args[0].equalsIgnoreCase("info")) {
                if (!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.info")) {
                    sender.sendMessage(new TextComponent(EMessage.NOPERMISSION.getMessage(new String[][]{{"$permission", "languageapi.info"}})));
                } else {
                    sender.sendMessage(new TextComponent(EMessage.INFOHEADER.getMessage()));


                    final String version = BungeeLanguage.getInstance().getDescription().getVersion();
                    final String author = BungeeLanguage.getInstance().getDescription().getAuthor();

                    // The $bungee placeholder is filled with a fixed, colour-coded yes rather than
                    // a value read at runtime.
                    sender.sendMessage(new TextComponent(EMessage.INFOLINE.getMessage(new String[]{"$version", version }, new String[]{ "$author", author}, new String[]{"$bungee", "§ayes"} )));
                }
            } else if (args[0].equalsIgnoreCase("list")) {
                if (!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.list")) {
                    sender.sendMessage(new TextComponent(EMessage.NOPERMISSION.getMessage(new String[][]{{"$permission", "languageapi.list"}})));
                } else {
                    sender.sendMessage(new TextComponent(EMessage.LANGUAGELISTHEADER.getMessage()));
                    // Sends one line per language held by the language manager, showing its code
                    // and name.
                    for (final Language language : LanguageAPI.getInstance().getLanguageManager().getLanguages()) {
                        sender.sendMessage(new TextComponent(EMessage.LANGUAGELISTLINE.getMessage(new String[]{"$code", language.getCode()}, new String[]{"$name", language.getName()})));
                    }
                }
            } else if (args[0].equalsIgnoreCase("admin")) {
                // Prints only the admin usage text; each admin action checks its own permission
                // when it is run.
                sender.sendMessage(new TextComponent(EMessage.HELPHEADER.getMessage()));
                sender.sendMessage(new TextComponent(EMessage.ADMINHELPLINE.getMessage(new String[][]{{"$command", this.getName()}})));
            } else {
                // Any other single word lands here, including set with no language given: lang set
                // reports set as an unknown argument.
                sender.sendMessage(new TextComponent(EMessage.UNKNWOWNARG.getMessage(new String[][]{{"$argument", args[0]}})));
            }
        } else if (args.length == 2) {
            // Only set takes exactly two arguments; lang admin create, for example, reaches the
            // else below and reports admin as unknown.
            if (args[0].equalsIgnoreCase("set")) {
                if (!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.set")) {
                    sender.sendMessage(new TextComponent(EMessage.NOPERMISSION.getMessage(new String[][]{{"$permission", "languageapi.set"}})));
                } else {
                    if (sender instanceof ProxiedPlayer) {
                        final UUID uuid = ((ProxiedPlayer) sender).getUniqueId();
                        // Stays null when the lookup fails, so the null check below skips the
                        // change after the error message has been sent.
                        Language language = null;
                        // A two-character argument is treated only as a code and upper-cased
                        // first, so de becomes DE; it is never tried as a name. Any other length
                        // is looked up by name exactly as typed.
                        if (args[1].length() == 2) {
                            if (LanguageAPI.getInstance().getLanguageManager().existsLanguage(args[1].toUpperCase())) {
                                language = LanguageAPI.getInstance().getLanguageManager().getByCode(args[1].toUpperCase());
                            } else {
                                sender.sendMessage(new TextComponent(EMessage.LANGUAGENOTEXISTS.getMessage()));
                            }
                        } else if(LanguageAPI.getInstance().getLanguageManager().existsLanguageByName(args[1])) {
                            language = LanguageAPI.getInstance().getLanguageManager().getByName(args[1]);
                        } else {
                            sender.sendMessage(new TextComponent(EMessage.LANGUAGENOTEXISTS.getMessage()));
                        }
                        if (language != null) {
                            final User user = LanguageAPI.getInstance().getUserManager().getByUUID(uuid);
                            user.setLanguage(language);
                            // synchronize() runs after setLanguage, so it works on the user with
                            // the new language already set.
                            user.synchronize();
                            sender.sendMessage(EMessage.SETLANGUAGE.getMessage(new String[][]{{"$name", language.getName()}}));
                        }
                    } else {
                        sender.sendMessage(new TextComponent(EMessage.NOCONSOLE.getMessage(new String[][]{{"$command", this.getName() + " set <language>"}})));
                    }
                }
            } else {
                sender.sendMessage(new TextComponent(EMessage.UNKNWOWNARG.getMessage(new String[][]{{"$argument", args[0]}})));
            }
        } else if (args.length == 3) {
            // With three arguments only admin default and admin drop are handled; other second
            // words are reported as unknown.
            if (args[0].equalsIgnoreCase("admin")) {
                if (args[1].equalsIgnoreCase("default")) {
                    // Admin actions accept three permissions: the global wildcard,
                    // languageapi.admin.* and the specific node.
                    if (!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.admin.*") && !sender.hasPermission("languageapi.admin.default")) {
                        sender.sendMessage(new TextComponent(EMessage.NOPERMISSION.getMessage(new String[][]{{"$permission", "languageapi.admin.default"}})));
                    } else {
                        // The code is upper-cased before both the existence check and the lookup,
                        // so lang admin default de finds DE.
                        if (LanguageAPI.getInstance().getLanguageManager().existsLanguage(args[2].toUpperCase())) {
                            final Language language = LanguageAPI.getInstance().getLanguageManager().getByCode(args[2].toUpperCase());
                            // Stores the code held by the Language object rather than the raw
                            // argument, then calls write() on the same config file.
                            BungeeLanguage.getInstance().getLanguageAPI().getConfigFile().append("default_language", language.getCode());
                            BungeeLanguage.getInstance().getLanguageAPI().getConfigFile().write();
                            sender.sendMessage(new TextComponent(EMessage.SETDEFAULTLANGUAGE.getMessage(new String[][]{{"$name", language.getName()}})));
                        } else {
                            sender.sendMessage(new TextComponent(EMessage.LANGUAGENOTEXISTS.getMessage()));
                        }
                    }
                } else if (args[1].equalsIgnoreCase("drop")) {
                    if (!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.admin.*") && !sender.hasPermission("languageapi.admin.drop")) {
                        sender.sendMessage(new TextComponent(EMessage.NOPERMISSION.getMessage(new String[][]{{"$permission", "languageapi.admin.drop"}})));
                    } else {
                        if (LanguageAPI.getInstance().getLanguageManager().existsLanguage(args[2].toUpperCase())) {
                            final Language language = LanguageAPI.getInstance().getLanguageManager().getByCode(args[2].toUpperCase());
                            // The confirmation is sent before anything is removed, using the name
                            // read while the language still exists.
                            sender.sendMessage(new TextComponent(EMessage.DROPPEDLANGUAGE.getMessage(new String[][]{{"$name", language.getName()}})));
                            // getMessages() is checked for null, although the message manager
                            // always starts with an empty list.
                            if (language.getMessageManager().getMessages() != null) {
                                // Loops over a copy of the list, so if dropMessage removes from
                                // the manager's own list the iteration is not disturbed.
                                for (final Message message : new ArrayList<>(language.getMessageManager().getMessages())) {
                                    language.getMessageManager().dropMessage(message.getIdentifier());
                                }
                            }
                            // Messages are dropped first, then the language deletes itself and is
                            // removed from the manager under the upper-cased code.
                            language.delete();
                            LanguageAPI.getInstance().getLanguageManager().dropLanguage(args[2].toUpperCase());
                        } else {
                            sender.sendMessage(new TextComponent(EMessage.LANGUAGENOTEXISTS.getMessage()));
                        }
                    }
                } else {
                    // Reports the second word: lang admin foo DE reports foo as the unknown
                    // argument.
                    sender.sendMessage(new TextComponent(EMessage.UNKNWOWNARG.getMessage(new String[][]{{"$argument", args[1]}})));
                }
            } else {
                sender.sendMessage(new TextComponent(EMessage.UNKNWOWNARG.getMessage(new String[][]{{"$argument", args[0]}})));
            }
        } else if (args.length >= 4) {
            // Four or more arguments cover the admin actions that take a code and a second value;
            // set and add join every word from the fifth on into the message text.
            if (args[0].equalsIgnoreCase("admin")) {
                if (args[1].equalsIgnoreCase("delete")) {
                    if (!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.admin.*") && !sender.hasPermission("languageapi.admin.delete")) {
                        sender.sendMessage(new TextComponent(EMessage.NOPERMISSION.getMessage(new String[][]{{"$permission", "languageapi.admin.delete"}})));
                    } else {
                        // For delete the identifier comes before the code: lang admin delete
                        // welcome de removes welcome from DE, and the identifier keeps its case.
                        final String identifier = args[2];
                        final String code = args[3].toUpperCase();
                        if (LanguageAPI.getInstance().getLanguageManager().existsLanguage(code)) {
                            final Language language = LanguageAPI.getInstance().getLanguageManager().getByCode(code);
                            if (language.getMessageManager().existsMessage(identifier)) {
                                // The Message is fetched before dropMessage, so the object is
                                // still in hand for message.delete(language) after it has left the
                                // manager.
                                final Message message = language.getMessageManager().getByIdentifier(identifier);
                                language.getMessageManager().dropMessage(identifier);
                                message.delete(language);
                                sender.sendMessage(new TextComponent(EMessage.MESSAGEDELETED.getMessage()));
                            } else {
                                sender.sendMessage(new TextComponent(EMessage.MESSAGENOTEXISTS.getMessage()));
                            }
                        } else {
                            sender.sendMessage(new TextComponent(EMessage.LANGUAGENOTEXISTS.getMessage()));
                        }
                    }
                } else if (args[1].equalsIgnoreCase("set")) {
                    if (!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.admin.*") && !sender.hasPermission("languageapi.admin.set")) {
                        sender.sendMessage(new TextComponent(EMessage.NOPERMISSION.getMessage(new String[][]{{"$permission", "languageapi.admin.set"}})));
                    } else {
                        // For set, the order is the other way round from delete: language code,
                        // then identifier, then the text. The code is looked up in upper case.
                        final String identifier = args[3];
                        final String code = args[2].toUpperCase();
                        if (LanguageAPI.getInstance().getLanguageManager().existsLanguage(code)) {
                            final Language language = LanguageAPI.getInstance().getLanguageManager().getByCode(code);
                            if (language.getMessageManager().existsMessage(identifier)) {
                                final Message message = language.getMessageManager().getByIdentifier(identifier);
                                String text = "";
                                // Joins the arguments from index 4 on with single spaces and no
                                // trailing space: lang admin set DE welcome Hello there stores
                                // Hello there.
                                for (int i = 4; i < args.length; i++) {
                                    text += args[i];
                                    if (i != args.length - 1) {
                                        text += " ";
                                    }
                                }
                                // The text is set for this language through the Message object,
                                // which stays registered under the same identifier.
                                message.setMessage(language, text);
                                sender.sendMessage(new TextComponent(EMessage.SETMESSAGE.getMessage(new String[][]{{"$id", message.getIdentifier()}})));
                            } else {
                                sender.sendMessage(new TextComponent(EMessage.MESSAGENOTEXISTS.getMessage()));
                            }
                        } else {
                            sender.sendMessage(new TextComponent(EMessage.LANGUAGENOTEXISTS.getMessage()));
                        }
                    }
                } else if (args[1].equalsIgnoreCase("show")) {
                    if (!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.admin.*") && !sender.hasPermission("languageapi.admin.show")) {
                        sender.sendMessage(new TextComponent(EMessage.NOPERMISSION.getMessage(new String[][]{{"$permission", "languageapi.admin.show"}})));
                    } else {
                        // Like the other admin actions, the code is upper-cased before the check
                        // and the lookup.
                        if (LanguageAPI.getInstance().getLanguageManager().existsLanguage(args[2].toUpperCase())) {
                            final Language language = LanguageAPI.getInstance().getLanguageManager().getByCode(args[2].toUpperCase());
                            if (language.getMessageManager().existsMessage(args[3])) {
                                final Message message = language.getMessageManager().getByIdentifier(args[3]);
                                // Only the fourth word is used as the key; any further words are
                                // ignored.
                                sender.sendMessage(new TextComponent(EMessage.MESSAGEDISPLAY.getMessage(new String[]{"$key", args[3]}, new String[]{"$language", language.getName()}, new String[]{"$message", message.getMessage()})));
                            } else {
                                sender.sendMessage(new TextComponent(EMessage.MESSAGENOTEXISTS.getMessage()));
                            }
                        } else {
                            sender.sendMessage(new TextComponent(EMessage.LANGUAGENOTEXISTS.getMessage()));
                        }
                    }
                } else if (args[1].equalsIgnoreCase("create")) {
                    if (!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.admin.*") && !sender.hasPermission("languageapi.admin.create")) {
                        sender.sendMessage(new TextComponent(EMessage.NOPERMISSION.getMessage(new String[][]{{"$permission", "languageapi.admin.create"}})));
                    } else {
                        // The name is the fourth word as typed, so it is a single word and any
                        // further words are ignored: lang admin create fr French makes code FR
                        // named French.
                        final String code = args[2].toUpperCase();
                        final String name = args[3];
                        // A code that already exists is never replaced; the sender gets
                        // LANGUAGEALREADYEXISTS with the name they typed.
                        if (!LanguageAPI.getInstance().getLanguageManager().existsLanguage(code)) {
                            LanguageAPI.getInstance().getLanguageManager().addLanguage(code, name);
                            sender.sendMessage(new TextComponent(EMessage.CREATEDLANGUAGE.getMessage(new String[][]{{"$name", name}})));
                        } else {
                            sender.sendMessage(new TextComponent(EMessage.LANGUAGEALREADYEXISTS.getMessage(new String[][]{{"$name", name}})));
                        }
                    }
                } else if (args[1].equalsIgnoreCase("add") && args.length >= 5) {
                    if (!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.admin.*") && !sender.hasPermission("languageapi.admin.add")) {
                        sender.sendMessage(new TextComponent(EMessage.NOPERMISSION.getMessage(new String[][]{{"$permission", "languageapi.admin.add"}})));
                    } else {
                        final String code = args[2].toUpperCase();
                        final String identifier = args[3];
                        if (LanguageAPI.getInstance().getLanguageManager().existsLanguage(code)) {
                            final Language language = LanguageAPI.getInstance().getLanguageManager().getByCode(code);
                            // An identifier that already exists is refused here; changing its text
                            // goes through admin set instead.
                            if (!language.getMessageManager().existsMessage(identifier)) {
                                String text = "";
                                // Builds the text the same way as admin set: words from index 4
                                // on, separated by single spaces.
                                for (int i = 4; i < args.length; i++) {
                                    text += args[i];
                                    if (i != args.length - 1) {
                                        text += " ";
                                    }
                                }
                                language.getMessageManager().addMessage(identifier, text);
                                sender.sendMessage(new TextComponent(EMessage.ADDEDMESSAGE.getMessage()));
                            } else {
                                sender.sendMessage(new TextComponent(EMessage.MESSAGEALREADYEXISTS.getMessage()));
                            }
                        } else {
                            sender.sendMessage(new TextComponent(EMessage.LANGUAGENOTEXISTS.getMessage()));
                        }
                    }
                } else {
                    sender.sendMessage(new TextComponent(EMessage.UNKNWOWNARG.getMessage(new String[][]{{"$argument", args[1]}})));
                }
            } else {
                // Four or more words that do not start with admin report the first word as
                // unknown.
                sender.sendMessage(new TextComponent(EMessage.UNKNWOWNARG.getMessage(new String[][]{{"$argument", args[0]}})));
            }
        } else {
            sender.sendMessage(new TextComponent(EMessage.TOOMANYARGS.getMessage(new String[][]{{"$count", args.length + ""}})));
        }
    }

}
