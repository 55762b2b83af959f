/*
 * Finds plugin classes in a directory and keeps them in static registries that the whole program
 * shares. loadPlugins lists the directory and resolves each top-level .class file as a class in
 * package plugins. It instantiates each concrete class and files every valid instance, one that is
 * both a Plugin and a JComponent, under each plugin kind it implements: panel plugins as
 * PanelPluginEntry metadata, toolbar plugins as instances, and tray plugins as constructors. The
 * getters hand out copies of these registries, and getMaxSVN reports the highest revision any
 * valid plugin needs.
 */
package general;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Container for plugins. ok, let it be a bit more. Plugin-"Manager".
 */
public final class Plugins {

    /**
     * Every message and category label is fetched once, when the class loads, through the locale
     * helper for this class, with an English text beside each key.
     */
    private static final Config.locales loc = new Config.locales(Plugins.class);
    private static final String ERR_LOAD_ = loc.get("err_load_", "loading failed: "),
            ERR_INST_ILLEGAL_CONSTRUCTOR = loc.get("err_inst_illegal_constructor", "plugin has wrong constructor"),
            ERR_INST_NOT_FOUND = loc.get("err_inst_not_found", "plugin could not be located on filesystem, check for previous errors"),
            ERR_INST_ABSTRACT = loc.get("err_inst_abstract", "plugins must not be abstract"),
            INFO_SEARCHING_PLUGINS = loc.get("info_searching_plugins", "Searching for plugins"),
            INFO_IS_INTERFACE = loc.get("info_is_interface", "Intyerface, skipping..."),
            INFO_IS_ABSTRACT = loc.get("info_is_abstract", "Abstract class, skipping..."),
            INFO_VALID = loc.get("info_valid", "(%s) valid"),
            INFO_FOUND_CLASS = loc.get("info_found_class", "Found class: %s: "),
            CAT_ADMIN = loc.get("cat_admin", "Admin"),
            CAT_CRAWL = loc.get("cat_crawl", "Crawl"),
            CAT_STATUS = loc.get("cat_status", "Status"),
            CAT_NETWORK = loc.get("cat_network", "Network"),
            CAT_OTHER = loc.get("cat_other", "Other");
    /**
     * Maps each panel category to its localized label and menu icon; it is filled once in the
     * static block and afterwards only read, through copies from getCategories.
     */
    private static final HashMap<PanelPlugin.Categories, PPCat> categories =
            new HashMap<PanelPlugin.Categories, PPCat>();
    private static final HashSet<PanelPluginEntry> panelPluginSet;
    private static final ArrayList<ToolbarPlugin> toolbarPluginList;
    private static final ArrayList<Constructor<? extends TrayPlugin>> trayPluginList;
    /**
     * Absolute paths of directories whose scan ran to the end; loadPlugins checks it first and
     * adds to it last.
     */
    private static final HashSet<String> loadedPaths;
    /**
     * Highest revision needed by any valid plugin loaded so far; it stays -1 until one is found
     * and only grows, because loadPlugins takes the maximum.
     */
    private static int maxSVN;

    static {
        categories.put(PanelPlugin.Categories.ADMIN, new PPCat(
                CAT_ADMIN, new ImageIcon("ressources/preferences-system.png")));
        categories.put(PanelPlugin.Categories.CRAWL, new PPCat(
                CAT_CRAWL, new ImageIcon("ressources/edit-find.png")));
        categories.put(PanelPlugin.Categories.NETWORK, new PPCat(
                CAT_NETWORK, new ImageIcon("ressources/network-workgroup.png")));
        categories.put(PanelPlugin.Categories.OTHER, new PPCat(
                CAT_OTHER, new ImageIcon("ressources/applications-other.png")));
        categories.put(PanelPlugin.Categories.STATUS, new PPCat(
                CAT_STATUS, new ImageIcon("ressources/applications-system.png")));
        panelPluginSet = new HashSet<PanelPluginEntry>();
        toolbarPluginList = new ArrayList<ToolbarPlugin>();
        trayPluginList = new ArrayList<Constructor<? extends TrayPlugin>>();
        loadedPaths = new HashSet<String>();
        maxSVN = -1;
    }

    /**
     * Describes one panel plugin by its class and the menu data read from a probe instance, so
     * menus can be built without keeping the plugin object; used is the only mutable field.
     */
    public static final class PanelPluginEntry {

        public final Class<? extends PanelPlugin> theClass;
        public final int neededRev;
        public final ImageIcon icon;
        public final String tooltip;
        public final PanelPlugin.Categories category;
        public final String name;
        private int used;

        /**
         * A missing icon, tooltip or name only produces a debug message, so any of these fields
         * may be null and readers must allow for it. The usage count starts from the value the
         * config holds for this class.
         */
        private PanelPluginEntry(PanelPlugin plugin, Config cfg) {
            this.theClass = plugin.getClass();
            this.neededRev = plugin.getNeededYacyRevision();
            this.icon = plugin.getMenuIcon();
            if (icon == null) {
                cfg.logDebug("plugin " + theClass.getName() + " misses an icon");
            }
            this.tooltip = plugin.getMenuToolTip();
            if (tooltip == null) {
                cfg.logDebug("plugin " + theClass.getName() + " misses a tooltip");
            }
            this.category = plugin.getCategory();
            this.name = plugin.getDescription();
            if (name == null) {
                cfg.logDebug("plugin " + theClass.getName() + " misses a name");
            }
            used = cfg.getUsage(theClass);
        }

        public int getUsage() {
            return used;
        }

        /**
         * Raises only the in-memory count; nothing here writes it back to the config.
         */
        public void incUsage() {
            used++;
        }
    }

    public static final class PPCat {

        public final String name;
        public final Icon icon;

        public PPCat(String s, Icon i) {
            this.name = s;
            this.icon = i;
        }

        /**
         * Returns the localized label, so any code that renders a category as text shows that
         * label.
         */
        @Override
        public String toString() {
            return this.name;
        }
    }

    public static int getMaxSVN() {
        return maxSVN;
    }

    /**
     * Each of the four getters returns a new shallow copy of its registry, so callers can add or
     * remove elements without changing the registry, though the elements themselves are shared.
     */
    public static HashMap<PanelPlugin.Categories, PPCat> getCategories() {
        return new HashMap<PanelPlugin.Categories, PPCat>(categories);
    }

    public static HashSet<PanelPluginEntry> getPanelPluginEntries() {
        return new HashSet<Plugins.PanelPluginEntry>(panelPluginSet);
    }

    public static ArrayList<ToolbarPlugin> getToolbarPlugins() {
        return new ArrayList<ToolbarPlugin>(toolbarPluginList);
    }

    public static ArrayList<Constructor<? extends TrayPlugin>> getTrayPlugins() {
        return new ArrayList<Constructor<? extends TrayPlugin>>(trayPluginList);
    }

    /**
     * Loads all plugin classes found in the given directory, each path only once.
     * @param path path of the directory where the program looks for the plugins
     * @param cfg reference to config
     * @throws IOException if the path does not exist or is not a directory
     */
    public static void loadPlugins(File path, Config cfg) throws IOException {
        // The following cutting-edge java code loads plugins

        if (loadedPaths.contains(path.getAbsolutePath())) {
            // A directory whose scan already ran to the end is ignored, while a call that threw
            // earlier was never recorded and scans again.
            return;
        }
        cfg.logDebugAdditional(INFO_SEARCHING_PLUGINS, " in " + path, true);
        // Existence is checked before type, so a missing path raises FileNotFoundException and an
        // existing plain file raises a plain IOException.
        if (!path.exists()) {
            throw new FileNotFoundException(path.getAbsolutePath());
        }
        if (!path.isDirectory()) {
            throw new IOException(path + " is not a directory");
        }
        /*
         * get all filenames in plugins/ which are plugins and try to load them.
         *
         * This will fail too if there are duplicate classnames,'cause they'll share
         * a namespace. So stick with it.
         */
        String[] files = path.list();
        File file;
        String name;
        Class<?> clazz;
        Object obj;
        // Classes are resolved by name through the system class loader; the directory listing only
        // supplies the names.
        ClassLoader loader = ClassLoader.getSystemClassLoader();

        // Names containing $ belong to nested or anonymous classes, such as Foo$1.class, and are
        // skipped so that only top-level classes are tried.
        for (int i = 0; i < files.length; i++) {
            // file must be a java class, too
            if ((!files[i].endsWith(".class"))
                    || (files[i].indexOf("$") != -1)) {
                continue;
            }


            // create an instance of file if it's a file
            file = new File(path, files[i]);
            // skip this iteration if it's not a file or we can't read it
            if (!file.isFile() || !file.canRead()) {
                continue;
            }
            // Each file gets its own try, so a failure is logged and the loop goes on with the
            // next file. Cutting the six characters of .class turns Foo.class into Foo, which is
            // loaded as plugins.Foo with initialization, so its static initializer runs here.
            try {
                // cut the trailing .class to get the class name inside the plugins package
                name = files[i].substring(0, files[i].length() - 6);
                // message with name of class
                cfg.log(String.format(INFO_FOUND_CLASS, name));
                // load it
                clazz = Class.forName("plugins." + name, true, loader);
                // just do inspection
                if (clazz.isInterface()) {
                    // Interfaces and abstract classes are logged and skipped without any attempt
                    // to instantiate them.
                    cfg.logDebug(INFO_IS_INTERFACE, true);
                } else if (Modifier.isAbstract(clazz.getModifiers())) {
                    cfg.logDebug(INFO_IS_ABSTRACT, true);
                } else {
                    // create instance, we get a Plugin from it
                    obj = clazz.getConstructor().newInstance();
                    // The instance comes from the public no-argument constructor; without one,
                    // NoSuchMethodException ends the handling of this file in the catch below.
                    cfg.logDebug("\nCreated new instance: " + obj.toString() + "\n"
                            + "It appears to be: ");
                    // we're awaiting a JComponent implementing Plugin in any case
                    if ((obj instanceof Plugin) && (obj instanceof JComponent)) {
                        // Every valid plugin counts toward maxSVN, whatever kind it implements;
                        // for example, revisions 100 and then 250 leave 250.
                        maxSVN = Math.max(((Plugin) obj).getNeededYacyRevision(), maxSVN);
                        // add it to the correct set / do additional tasks if required
                        if (obj instanceof PanelPlugin) {
                            // The three checks are independent rather than chained, so a class
                            // implementing both PanelPlugin and TrayPlugin is registered in both
                            // places.
                            cfg.log(String.format(INFO_VALID, PanelPlugin.class.getName()));
                            // Only the metadata entry is kept and the instance is dropped. Entries
                            // keep identity equality, so the set never merges two entries.
                            panelPluginSet.add(new PanelPluginEntry((PanelPlugin) obj, cfg));
                        }
                        if (obj instanceof ToolbarPlugin) {
                            cfg.log(String.format(INFO_VALID, ToolbarPlugin.class.getName()));
                            // Toolbar plugins keep this very instance.
                            toolbarPluginList.add((ToolbarPlugin) obj);
                        }
                        if (obj instanceof TrayPlugin) {
                            cfg.log(String.format(INFO_VALID, TrayPlugin.class.getName()));
                            // Tray plugins keep the public no-argument constructor, so callers of
                            // getTrayPlugins can build fresh instances later; the probe instance
                            // is dropped.
                            trayPluginList.add(clazz.asSubclass(TrayPlugin.class).getConstructor());
                        }
                    } else {
                        // Neither Plugin nor JComponent alone is enough, and the message names
                        // which of the two checks failed.
                        cfg.logDebugAdditional("invalid", " (" + ((obj instanceof Plugin) ? "" : "no ") + "instance of Plugin / "
                                + ((obj instanceof JComponent) ? "" : "no ") + "instance of JComponent)");
                    }
                    cfg.log(null, true);
                }
            } catch (SecurityException ex) {
                cfg.logConsole(ERR_LOAD_, ex);
            } catch (IllegalArgumentException ex) {
                cfg.logConsole(ERR_LOAD_ + ERR_INST_ILLEGAL_CONSTRUCTOR, ex);
            } catch (ClassNotFoundException ex) {
                cfg.logConsole(ERR_LOAD_ + ERR_INST_NOT_FOUND, ex);
            } catch (InstantiationException ex) {
                cfg.logConsole(ERR_LOAD_ + ERR_INST_ABSTRACT, ex);
            } catch (IllegalAccessException ex) {
                cfg.logConsole(ERR_LOAD_, ex);
            } catch (InvocationTargetException ex) {
                // The exception thrown by the plugin's constructor arrives wrapped, so its cause
                // is logged instead of the wrapper.
                cfg.logConsole(ERR_LOAD_, ex.getCause());
            } catch (NoSuchMethodException ex) {
                cfg.logConsole(ERR_LOAD_ + ERR_INST_ILLEGAL_CONSTRUCTOR, ex);
            } catch (RuntimeException | LinkageError ex) {
                // a failing getter, static initializer or missing dependency of the plugin
                cfg.logConsole(ERR_LOAD_, ex);
            }
        }
        // The path is recorded only after the loop, so an IOException thrown above leaves it
        // unrecorded.
        loadedPaths.add(path.getAbsolutePath());
    }
}
