/*
 * Handles the lang and language commands for players and the console. Dispatch goes first by
 * argument count, then by the first and second words, compared case-insensitively. Each branch
 * checks permissions, looks up languages through the language manager and users through the user
 * manager, then changes a Message, a User or the config, which write to the database or file.
 * Replies come from EMessage templates whose $placeholders are filled from the pairs passed in.
 * Language codes typed by the user are uppercased before any lookup, so de and DE mean the same
 * language.
 */
package de.valrovio.languageapi.spigot.command;

import de.valrovio.languageapi.LanguageAPI;
import de.valrovio.languageapi.object.EMessage;
import de.valrovio.languageapi.object.language.Language;
import de.valrovio.languageapi.object.message.Message;
import de.valrovio.languageapi.object.user.User;
import de.valrovio.languageapi.spigot.SpigotLanguage;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class languageCommand implements CommandExecutor {

    /**
     * Every path returns true, so Bukkit never falls back to printing the usage text from the
     * plugin description; problems are reported only through EMessage replies.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // No arguments prints the help hint naming the command.
        if(args.length == 0){
            // /lang
            sender.sendMessage(EMessage.COMMANDHELP.getMessage(new String[][]{
                    {"$command", command.getName()}
            }));
        } else if(args.length == 1){
            // /lang help
            // /lang list
            // /lang info
            if(args[0].equalsIgnoreCase("help")){
                // A sender passes with either the wildcard languageapi.* or the specific node; the
                // same two-way check guards every player subcommand below.
                if(!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.help")){
                    sender.sendMessage(
                            EMessage.NOPERMISSION.getMessage(new String[][]{
                                    {"$permission", "languageapi.help"}
                            })
                    );
                } else {
                    sender.sendMessage(
                            EMessage.HELPHEADER.getMessage()
                    );
                    sender.sendMessage(
                            EMessage.HELPLINE.getMessage(new String[][]{
                                    {"$command", command.getName()}
                            })
                    );
                }
            } else if(args[0].equalsIgnoreCase("default")){
                // default resets the sender's own language to the configured default; admin
                // default, further down, changes that configured value.
                if(!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.default")){
                    sender.sendMessage(
                            EMessage.NOPERMISSION.getMessage(new String[][]{
                                    {"$permission", "languageapi.default"}
                            })
                    );
                } else {
                    // Console senders have no UUID to store a language for, so they get the
                    // NOCONSOLE reply naming the full subcommand.
                    if(sender instanceof Player){
                        Player p = (Player) sender;
                        UUID uuid = p.getUniqueId();
                        // Resolves the code stored under default_language in the config, the same
                        // key that admin default writes.
                        Language language = LanguageAPI.getInstance().getLanguageManager().getByCode(SpigotLanguage.getInstance().getLanguageAPI().getConfigFile().getString("default_language"));

                        User user = LanguageAPI.getInstance().getUserManager().getByUUID(uuid);
                        // setLanguage writes the new language to users_language at once.
                        user.setLanguage(language);
                        sender.sendMessage(EMessage.SETLANGUAGETODEFAULT.getMessage());
                    } else {
                        sender.sendMessage(
                                EMessage.NOCONSOLE.getMessage(new String[][]{
                                        {"$command", command.getName()+" default"}
                        }));
                    }
                }
            } else if(args[0].equalsIgnoreCase("info")){
                if(!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.info")){
                    sender.sendMessage(
                            EMessage.NOPERMISSION.getMessage(new String[][]{
                                    {"$permission", "languageapi.info"}
                            })
                    );
                } else {
                    // info shows the version and author from the plugin's description.
                    sender.sendMessage(
                            EMessage.INFOHEADER.getMessage()
                    );

                    String version = SpigotLanguage.getInstance().getDescription().getVersion();
                    // Only the first listed author is shown, so the description needs at least one
                    // author.
                    String author = SpigotLanguage.getInstance().getDescription().getAuthors().get(0);
                    // §a is the Minecraft colour code for green, so $bungee always reads yes in
                    // green.
                    sender.sendMessage(
                            EMessage.INFOLINE.getMessage(new String[]{"$version", version}, new String[]{"$author",author}, new String[]{"$bungee","§ayes"})
                    );

                }
            } else if(args[0].equalsIgnoreCase("list")){
                if(!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.list")){
                    sender.sendMessage(
                            EMessage.NOPERMISSION.getMessage(new String[][]{
                                    {"$permission", "languageapi.list"}
                            })
                    );
                } else {
                    // If the language collection is empty, only the header is sent.
                    sender.sendMessage(
                            EMessage.LANGUAGELISTHEADER.getMessage()
                    );
                    // One LANGUAGELISTLINE is sent per loaded language, with its code and name.
                    for(Language language : LanguageAPI.getInstance().getLanguageManager().getLanguages()){
                        sender.sendMessage(
                                EMessage.LANGUAGELISTLINE.getMessage(new String[]{"$code", language.getCode()}, new String[]{"$name",language.getName()})
                        );
                    }
                }
            } else if(args[0].equalsIgnoreCase("admin")){
                // admin with no further words shows the general help header followed by the admin
                // help line.
                sender.sendMessage(
                        EMessage.HELPHEADER.getMessage()
                );
                sender.sendMessage(
                        EMessage.ADMINHELPLINE.getMessage(new String[][]{
                                {"$command", command.getName()}
                        })
                );
            } else {
                // /lang <Argument?>
                sender.sendMessage(
                        EMessage.UNKNWOWNARG.getMessage(new String[][]{
                                {"$argument", args[0]}
                        })
                );
            }
        } else if(args.length == 2){
            // /lang set <languageName, languageCode>
            if(args[0].equalsIgnoreCase("set")){
                // set changes the sender's own language, by code or by name.
                if(!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.set")){
                    sender.sendMessage(
                            EMessage.NOPERMISSION.getMessage(new String[][]{
                                    {"$permission", "languageapi.set"}
                            })
                    );
                } else {
                    if(sender instanceof Player){
                        Player p = (Player) sender;
                        UUID uuid = p.getUniqueId();

                        Language language = null;
                        // An argument of exactly two characters is taken as a code and uppercased,
                        // so de becomes DE; anything longer or shorter is passed to the name
                        // lookup as typed.
                        if(args[1].length() == 2){
                            // existsLanguage and getByCode get the same uppercased code, so
                            // getByCode runs only after the check succeeded.
                            if(LanguageAPI.getInstance().getLanguageManager().existsLanguage(args[1].toUpperCase())){
                                language = LanguageAPI.getInstance().getLanguageManager().getByCode(args[1].toUpperCase());
                            } else {
                                sender.sendMessage(
                                        EMessage.LANGUAGENOTEXISTS.getMessage()
                                );
                            }
                        } else {
                            if(LanguageAPI.getInstance().getLanguageManager().existsLanguageByName(args[1])){
                                language = LanguageAPI.getInstance().getLanguageManager().getByName(args[1]);
                            } else {
                                sender.sendMessage(
                                        EMessage.LANGUAGENOTEXISTS.getMessage()
                                );
                            }
                        }

                        // language stays null when either lookup failed; the error reply has
                        // already been sent, so the method just ends.
                        if(language == null){
                            return true;
                        }

                        User user = LanguageAPI.getInstance().getUserManager().getByUUID(uuid);
                        // setLanguage writes the choice, then synchronize reloads name and
                        // language from the joined tables.
                        user.setLanguage(language);
                        user.synchronize();
                        sender.sendMessage(
                                EMessage.SETLANGUAGE.getMessage(new String[][]{
                                        {"$name", language.getName()}
                                })
                        );

                    } else {
                        sender.sendMessage(
                                EMessage.NOCONSOLE.getMessage(new String[][]{
                                        {"$command", command.getName()+" set <language>"}
                                })
                        );
                    }
                }
            } else {
                // Two arguments other than set are reported as an unknown first argument.
                sender.sendMessage(
                        EMessage.UNKNWOWNARG.getMessage(new String[][]{
                                {"$argument", args[0]}
                        })
                );
            }
        } else if(args.length == 3){
            // /lang admin default <language>
            // /lang admin drop <language>
            if(args[0].equalsIgnoreCase("admin")){
                // /lang admin default <language>
                if(args[1].equalsIgnoreCase("default")){
                    // Admin nodes also accept languageapi.admin.*, so three nodes are checked and
                    // any one grants access.
                    if(!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.admin.*") && !sender.hasPermission("languageapi.admin.default")){
                        sender.sendMessage(
                                EMessage.NOPERMISSION.getMessage(new String[][]{
                                        {"$permission", "languageapi.admin.default"}
                                })
                        );
                    } else {
                        // The third word is uppercased and treated as a code; names are not
                        // accepted here.
                        if(LanguageAPI.getInstance().getLanguageManager().existsLanguage(args[2].toUpperCase())){
                            Language language = LanguageAPI.getInstance().getLanguageManager().getByCode(args[2].toUpperCase());
                            // Stores the code, not the name, under default_language and writes the
                            // config file out, which /lang default later reads.
                            SpigotLanguage.getInstance().getLanguageAPI().getConfigFile().append("default_language", language.getCode());
                            SpigotLanguage.getInstance().getLanguageAPI().getConfigFile().write();

                            sender.sendMessage(
                                    EMessage.SETDEFAULTLANGUAGE.getMessage(new String[][]{
                                            {"$name", language.getName()}
                                    })
                            );
                        } else {
                            sender.sendMessage(
                                    EMessage.LANGUAGENOTEXISTS.getMessage()
                            );
                        }
                    }
                } else if(args[1].equalsIgnoreCase("drop")){
                    // /lang admin drop <language>
                    if(!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.admin.*") && !sender.hasPermission("languageapi.admin.drop")){
                        sender.sendMessage(
                                EMessage.NOPERMISSION.getMessage(new String[][]{
                                        {"$permission", "languageapi.admin.drop"}
                                })
                        );
                    } else {
                        if(LanguageAPI.getInstance().getLanguageManager().existsLanguage(args[2].toUpperCase())){
                            Language language = LanguageAPI.getInstance().getLanguageManager().getByCode(args[2].toUpperCase());

                            // The confirmation is sent before anything is removed.
                            sender.sendMessage(
                                    EMessage.DROPPEDLANGUAGE.getMessage(new String[][]{
                                            {"$name", language.getName()}
                                    })
                            );

                            // Each message is dropped from the language's message manager by
                            // identifier. A copy of the collection is walked, so changes
                            // dropMessage makes to the manager cannot disturb the loop.
                            if(language.getMessageManager().getMessages() != null){
                                for(Message message : new ArrayList<>(language.getMessageManager().getMessages())){
                                    language.getMessageManager().dropMessage(message.getIdentifier());
                                }
                            }

                            // Removes the language itself, then drops it from the manager by the
                            // uppercased code.
                            language.delete();
                            LanguageAPI.getInstance().getLanguageManager().dropLanguage(args[2].toUpperCase());
                        } else {
                            sender.sendMessage(
                                    EMessage.LANGUAGENOTEXISTS.getMessage()
                            );
                        }
                    }
                } else {
                    // A second word other than default or drop is reported as unknown.
                    sender.sendMessage(
                            EMessage.UNKNWOWNARG.getMessage(new String[][]{
                                    {"$argument", args[1]}
                            })
                    );
                }
            } else {
                // Three arguments that do not start with admin are rejected by the first word.
                sender.sendMessage(
                        EMessage.UNKNWOWNARG.getMessage(new String[][]{
                                {"$argument", args[0]}
                        })
                );
            }
        } else if(args.length >= 4){
            // /lang admin show <language> <messageKey>
            // /lang admin create <languageCode> <languageName>
            // /lang admin add <languageCode> <messageKey> <message>
            // /lang admin delete <messageKey> <languageCode>
            // /lang admin set <languageCode> <messageKey> <message>
            if(args[0].equalsIgnoreCase("admin")){
                // Within admin, the second word picks the action. Words past the fourth are used
                // only by set and add, which join them into the message text.
                if(args[1].equalsIgnoreCase("delete")){
                    // /lang admin delete <messageKey> <languageCode>
                    if(!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.admin.*") && !sender.hasPermission("languageapi.admin.delete")){
                        sender.sendMessage(
                                EMessage.NOPERMISSION.getMessage(new String[][]{
                                        {"$permission", "languageapi.admin.delete"}
                                })
                        );
                    } else {
                        // delete takes the key before the code, the reverse of set, show and add,
                        // so admin delete greet de removes greet from DE.
                        String identifier = args[2]; // messageKey
                        String code = args[3].toUpperCase(); // languageCode

                        if(LanguageAPI.getInstance().getLanguageManager().existsLanguage(code)){
                            Language language = LanguageAPI.getInstance().getLanguageManager().getByCode(code);

                            // A missing key under an existing language gets MESSAGENOTEXISTS; a
                            // missing language gets LANGUAGENOTEXISTS.
                            if(language.getMessageManager().existsMessage(identifier)){
                                Message message = language.getMessageManager().getByIdentifier(identifier);

                                // The message is removed from the manager first, then its row is
                                // deleted from the language's table; the local reference keeps the
                                // Message usable after the drop.
                                language.getMessageManager().dropMessage(identifier);
                                message.delete(language);

                                sender.sendMessage(
                                        EMessage.MESSAGEDELETED.getMessage()
                                );

                            } else {
                                sender.sendMessage(
                                        EMessage.MESSAGENOTEXISTS.getMessage()
                                );
                            }

                        } else {
                            sender.sendMessage(
                                    EMessage.LANGUAGENOTEXISTS.getMessage()
                            );
                        }
                    }
                } else if(args[1].equalsIgnoreCase("set")){
                    // /lang admin set <language> <messageKey> <messageValue?> >>> /lang admin set de messageKey message
                    if(!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.admin.*") && !sender.hasPermission("languageapi.admin.set")){
                        sender.sendMessage(
                                EMessage.NOPERMISSION.getMessage(new String[][]{
                                        {"$permission", "languageapi.admin.set"}
                                })
                        );
                    } else {
                        // Here the code comes before the key, as in show and add.
                        String identifier = args[3]; // messageKey
                        String code = args[2].toUpperCase(); // languageCode

                        if(LanguageAPI.getInstance().getLanguageManager().existsLanguage(code)){
                            Language language = LanguageAPI.getInstance().getLanguageManager().getByCode(code);

                            // Only existing keys can be set; new ones need add.
                            if(language.getMessageManager().existsMessage(identifier)){
                                Message message = language.getMessageManager().getByIdentifier(identifier);
                                String text = "";

                                // Words from the fifth argument on are joined with single spaces
                                // and none after the last. For args admin set de greet Hello world
                                // the text is Hello world; with exactly four arguments it is the
                                // empty string.
                                for(int a = 4; a < args.length; a++){
                                    text = text + args[a];
                                    if(a != args.length - 1){
                                        text = text+" ";
                                    }
                                }

                                // setMessage updates the row in the language's table at once.
                                message.setMessage(language, text);
                                sender.sendMessage(
                                        EMessage.SETMESSAGE.getMessage(new String[][]{
                                                {"$id", message.getIdentifier()}
                                        })
                                );

                            } else {
                                sender.sendMessage(
                                        EMessage.MESSAGENOTEXISTS.getMessage()
                                );
                            }

                        } else {
                            sender.sendMessage(
                                    EMessage.LANGUAGENOTEXISTS.getMessage()
                            );
                        }
                    }
                } else if(args[1].equalsIgnoreCase("show")){
                    // /lang admin show <language> <messageKey>
                    if(!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.admin.*") && !sender.hasPermission("languageapi.admin.show")){
                        sender.sendMessage(
                                EMessage.NOPERMISSION.getMessage(new String[][]{
                                        {"$permission", "languageapi.admin.show"}
                                })
                        );
                    } else {
                        if(LanguageAPI.getInstance().getLanguageManager().existsLanguage(args[2].toUpperCase())){
                            Language language = LanguageAPI.getInstance().getLanguageManager().getByCode(args[2].toUpperCase());
                            // show looks up the key exactly as typed, while the code is
                            // uppercased.
                            if(language.getMessageManager().existsMessage(args[3])){
                                Message message = language.getMessageManager().getByIdentifier(args[3]);

                                // The stored text is shown together with the typed key and the
                                // language's name.
                                sender.sendMessage(
                                        EMessage.MESSAGEDISPLAY.getMessage(new String[]{"$key",args[3]}, new String[]{"$language",language.getName()}, new String[]{"$message",message.getMessage()})
                                );
                            } else {
                                sender.sendMessage(
                                        EMessage.MESSAGENOTEXISTS.getMessage()
                                );
                            }

                        } else {
                            sender.sendMessage(
                                    EMessage.LANGUAGENOTEXISTS.getMessage()
                            );
                        }
                    }
                } else if(args[1].equalsIgnoreCase("create")){
                    // /lang admin create <languageCode> <languageName>
                    if(!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.admin.*") && !sender.hasPermission("languageapi.admin.create")){
                        sender.sendMessage(
                                EMessage.NOPERMISSION.getMessage(new String[][]{
                                        {"$permission", "languageapi.admin.create"}
                                })
                        );
                    } else {
                        // The code is uppercased before storing, so create de Deutsch makes code
                        // DE. The name keeps its case, and only the fourth argument is used, so a
                        // multi-word name keeps just its first word.
                        String code = args[2].toUpperCase();
                        String name = args[3];

                        // Only an unused code is accepted; an existing one gets
                        // LANGUAGEALREADYEXISTS with the typed name.
                        if(!LanguageAPI.getInstance().getLanguageManager().existsLanguage(code)){
                            LanguageAPI.getInstance().getLanguageManager().addLanguage(code, name);
                            sender.sendMessage(
                                    EMessage.CREATEDLANGUAGE.getMessage(new String[][]{
                                            {"$name", name}
                                    })
                            );

                        } else {
                            sender.sendMessage(
                                    EMessage.LANGUAGEALREADYEXISTS.getMessage(new String[][]{
                                            {"$name", name}
                                    })
                            );
                        }
                    }
                } else if(args[1].equalsIgnoreCase("add") && args.length >= 5){
                    // /lang admin add <language> <messageKey> <messageValue?> >>> /lang admin add de messageKey message
                    if(!sender.hasPermission("languageapi.*") && !sender.hasPermission("languageapi.admin.*") && !sender.hasPermission("languageapi.admin.add")){
                        sender.sendMessage(
                                EMessage.NOPERMISSION.getMessage(new String[][]{
                                        {"$permission", "languageapi.admin.add"}
                                })
                        );
                    } else {
                        String code = args[2].toUpperCase(); // languageCode
                        String identifier = args[3]; // messageKey

                        if(LanguageAPI.getInstance().getLanguageManager().existsLanguage(code)){
                            Language language = LanguageAPI.getInstance().getLanguageManager().getByCode(code);

                            // add only creates new keys; changing an existing one needs set.
                            if(!language.getMessageManager().existsMessage(identifier)){
                                String text = "";

                                // Joined the same way as in set, so add de greet Hello there
                                // stores Hello there.
                                for(int a = 4; a < args.length; a++){
                                    text = text + args[a];
                                    if(a != args.length - 1){
                                        text = text+" ";
                                    }
                                }

                                // addMessage receives the joined text; storing it is left to the
                                // message manager.
                                language.getMessageManager().addMessage(identifier, text);
                                sender.sendMessage(
                                        EMessage.ADDEDMESSAGE.getMessage()

                                );

                            } else {
                                sender.sendMessage(
                                        EMessage.MESSAGEALREADYEXISTS.getMessage()
                                );
                            }

                        } else {
                            sender.sendMessage(
                                    EMessage.LANGUAGENOTEXISTS.getMessage()
                            );
                        }
                    }
                } else {
                    // Reached by any unknown action, and also by add with only four arguments,
                    // since add requires at least one word of text.
                    sender.sendMessage(
                            EMessage.UNKNWOWNARG.getMessage(new String[][]{
                                    {"$argument", args[1]}
                            })
                    );
                }
            } else {
                // Four or more arguments that do not start with admin are rejected by the first
                // word.
                sender.sendMessage(
                        EMessage.UNKNWOWNARG.getMessage(new String[][]{
                                {"$argument", args[0]}
                        })
                );
            }
        } else {
            sender.sendMessage(
                    EMessage.TOOMANYARGS.getMessage(new String[][]{
                            {"$count", args.length+""}
                    })
            );
        }
        return true;
    }
}
