/*
 * Prepares Android classes and resources for a Maven build that has no Android plugin: it reads
 * the AAR lists, unpacks each AAR, compiles library and app resources with aapt2 and links them
 * against framework-res.apk plus generated shim packages. It then writes an R class per library
 * package and a Robolectric properties file. main runs these steps in a fixed order and fills the
 * static fields opt, target, work and aapt2 first, and every helper reads them, so the helpers
 * only work after main has set them. Stamp files, cached zips and a cached shim list let a rerun
 * skip work already done.
 */
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Android build step for a plain Maven build (run by exec-maven-plugin in generate-sources,
 * as a single-file source program: `java tools/AndroidPrep.java key=value...`).
 *
 *  1. extracts every AAR named in aars-all.txt (written by dependency:build-classpath):
 *     classes.jar (+ libs/*.jar) into target/classes (main scope) or target/test-classes (test only),
 *     res/, assets/, R.txt and AndroidManifest.xml into target/android/aar/NAME;
 *  2. rewrites library resources that Debian's aapt2 (Android 10) cannot read (<macro>);
 *  3. builds target/android/framework-shim.apk: a package "android" (id 0x01) holding the public
 *     framework resources of the android-all jar that API-29 framework-res.apk lacks (android:lStar,
 *     @android:color/system_*, ...), each at its real id, so libraries link;
 *  4. aapt2 compile + link: target/android/resources.apk, R.java for the app and every library package;
 *  5. writes com/android/tools/test_config.properties (Robolectric binary resources) into test-classes.
 */
public class AndroidPrep {
    /**
     * Holds the key=value command-line options; besides main, run reads "verbose" from it.
     */
    static Map<String, String> opt = new HashMap<>();
    /**
     * Set once at the start of main; extract, sanitize and buildShims all resolve their output
     * paths under work.
     */
    static Path target, work;
    /**
     * Path of the aapt2 binary used by every run and runOut call.
     */
    static String aapt2;

    public static void main(String[] args) throws Exception {
        // Splits at the first '=', so a value may itself contain '='; a later duplicate key
        // replaces an earlier one, and an argument without '=' makes substring throw.
        for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
        // Start time, used only for the duration printed at the end.
        long t0 = System.currentTimeMillis();
        // basedir and target have no default, unlike the options below.
        Path base = Paths.get(opt.get("basedir"));
        target = Paths.get(opt.get("target"));
        work = target.resolve("android");
        aapt2 = opt.getOrDefault("aapt2", "/usr/lib/android-sdk/build-tools/debian/aapt2");
        String framework = opt.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
        String appPkg = opt.get("package");
        Path manifest = base.resolve(opt.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
        Path appRes = base.resolve(opt.getOrDefault("res", "src/main/res"));
        Path appAssets = base.resolve(opt.getOrDefault("assets", "src/main/assets"));
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        // Unlike manifest, res and assets, rjava is not resolved against basedir, so a relative
        // value is taken from the working directory.
        Path rJava = Paths.get(opt.getOrDefault("rjava", target.resolve("generated-sources/r").toString()));

        // aars-all.txt gives every AAR in class-path order; aars-main.txt is only used as a
        // membership test, and any AAR not in it counts as test-only.
        List<Path> all = readPathList(work.resolve("aars-all.txt"));
        Set<Path> main = new HashSet<>(readPathList(work.resolve("aars-main.txt")));

        // 1. extract
        List<Lib> libs = new ArrayList<>();
        Set<String> mainNames = new HashSet<>(), testNames = new HashSet<>();
        // nameOf includes a hash of the AAR's absolute path, so a new version at a new path gets a
        // new name and the old name's stamp is dropped by removeStale.
        for (Path aar : all) (main.contains(aar) ? mainNames : testNames).add(nameOf(aar));
        removeStale(classes, mainNames);          // first: old and new versions share class file names
        removeStale(testClasses, testNames);
        // libs keeps the order of aars-all.txt, which later sets the overlay order at link time
        // and which library wins a shared package name.
        for (Path aar : all) libs.add(extract(aar, main.contains(aar) ? classes : testClasses));

        // 2+4a. compile library resources (cached per AAR)
        Files.createDirectories(work.resolve("compiled"));
        // One compiled zip per library that has resources, in libs order.
        List<Path> flats = new ArrayList<>();
        for (Lib l : libs) {
            if (l.res == null) continue;
            Path z = work.resolve("compiled/" + l.name + ".zip");
            // A compiled zip is reused for as long as it exists; deleting target/android/compiled
            // forces every library to be compiled again.
            if (!Files.exists(z)) {
                // Returns the extracted res directory itself when the library defines no macros,
                // or a rewritten copy otherwise.
                Path res = sanitize(l);
                run(List.of(aapt2, "compile", "--dir", res.toString(), "-o", z.toString()));
            }
            flats.add(z);
        }
        Path appZip = work.resolve("compiled/app.zip");
        // App resources are always recompiled, and the old zip is deleted first so that a removed
        // res directory leaves no zip for the link step to pick up.
        Files.deleteIfExists(appZip);
        if (Files.isDirectory(appRes)) run(List.of(aapt2, "compile", "--dir", appRes.toString(), "-o", appZip.toString()));

        // 3. framework shim
        List<Path> shims = new ArrayList<>();
        // The cache name hashes the framework path together with the androidAll option, so
        // changing either builds a new shim list; without androidAll and without a cached list,
        // shims stays empty and the link uses framework-res.apk alone.
        Path shimList = work.resolve("framework-shim-" + Integer.toHexString((framework + opt.get("androidAll")).hashCode()) + ".txt");
        if (Files.exists(shimList)) shims = readPathList(shimList);
        else if (opt.containsKey("androidAll")) {
            shims = buildShims(framework, Paths.get(opt.get("androidAll")));
            // Saved with File.pathSeparator so that readPathList can read it back.
            Files.writeString(shimList, shims.stream().map(Path::toString).collect(Collectors.joining(File.pathSeparator)));
        }

        // 4b. link
        deleteTree(rJava);
        // deleteTree runs first so that R.java files of packages no longer present do not survive
        // into the compile.
        Files.createDirectories(rJava);
        List<String> cmd = new ArrayList<>(List.of(aapt2, "link", "-o", work.resolve("resources.apk").toString(),
                "-I", framework));
        // Each shim APK is another package "android" passed as an extra -I beside
        // framework-res.apk.
        for (Path s : shims) { cmd.add("-I"); cmd.add(s.toString()); }
        cmd.addAll(List.of("--manifest", manifest.toString(), "--auto-add-overlay", "--no-version-vectors",
                "--min-sdk-version", opt.getOrDefault("minSdk", "24"),
                "--target-sdk-version", opt.getOrDefault("targetSdk", "35"),
                "--java", rJava.toString(), "--output-text-symbols", work.resolve("R.txt").toString()));
        // the same R under the other package names the code imports (R.java of each, one set of ids)
        if (opt.containsKey("extraPackages")) { cmd.add("--extra-packages"); cmd.add(opt.get("extraPackages")); }
        // The stable-ids file is resolved against basedir.
        if (opt.containsKey("stableIds")) { cmd.add("--stable-ids"); cmd.add(base.resolve(opt.get("stableIds")).toString()); }
        // overlays: the last one wins, so the deepest library first and the app last
        for (int i = flats.size() - 1; i >= 0; i--) { cmd.add("-R"); cmd.add(flats.get(i).toString()); }
        // The app zip is added after every library so that its values override theirs; it is
        // absent when there is no app res directory.
        if (Files.exists(appZip)) { cmd.add("-R"); cmd.add(appZip.toString()); }
        if (Files.isDirectory(appAssets)) { cmd.add("-A"); cmd.add(appAssets.toString()); }
        // Only libraries whose AAR had an assets directory add an -A.
        for (Lib l : libs) if (l.assets != null) { cmd.add("-A"); cmd.add(l.assets.toString()); }
        run(cmd);
        // R classes of the libraries, as AGP makes them: each library's own symbols (its R.txt) with the final ids
        Map<String, String> fin = new HashMap<>();
        // R.txt lines look like "int string app_name 0x7f0e0001", which gives the key "string
        // app_name" and the value "int 0x7f0e0001"; the limit of 4 keeps a styleable value such as
        // "{ 0x..., 0x... }" whole in the last field.
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) fin.put(f[1] + " " + f[2], f[0] + " " + f[3]);
        }
        // Starts with the app package because aapt2 --java has already written its R; a second
        // library declaring an already-seen package is skipped, so the first one in libs order
        // wins.
        Set<String> done = new HashSet<>(Set.of(appPkg));
        int fields = 0;
        for (Lib l : libs) {
            if (l.pkg == null || !done.add(l.pkg)) continue;
            fields += writeLibraryR(l, fin, rJava);
        }
        // The number of library R classes written, since the app package was in the set from the
        // start.
        String extra = String.valueOf(done.size() - 1);

        // 5. Robolectric test config (binary resources mode)
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Properties p = new Properties();
        // Both paths are made absolute so the properties stay valid whatever directory the tests
        // run from.
        p.setProperty("android_resource_apk", work.resolve("resources.apk").toAbsolutePath().toString());
        p.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
        p.setProperty("android_custom_package", appPkg);
        try (Writer w = Files.newBufferedWriter(cfg)) { p.store(w, "written by tools/AndroidPrep.java"); }
        System.out.printf("[AndroidPrep] %d AARs, %d resource sets, %s packages, %d ms%n", libs.size(), flats.size(),
                extra + " library R classes (" + fields + " fields) +1", System.currentTimeMillis() - t0);
    }

    /**
     * Builds a library's R from its own R.txt, but takes the type (int or int[]) and the value of
     * each symbol from the final link's R.txt, so ids match resources.apk. The TreeMap orders the
     * nested classes by type name, and the return value is the number of fields written. With no
     * R.txt the class has no nested classes.
     */
    static int writeLibraryR(Lib l, Map<String, String> fin, Path rJava) throws IOException {
        Path rtxt = l.dir.resolve("R.txt");
        Map<String, StringBuilder> types = new TreeMap<>();
        int n = 0;
        if (Files.exists(rtxt)) for (String line : Files.readAllLines(rtxt)) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            String v = fin.get(f[1] + " " + f[2]);
            if (v == null) continue;                       // dropped at link time (e.g. no default value)
            String[] tv = v.split(" ", 2);
            StringBuilder sb = types.computeIfAbsent(f[1], k -> new StringBuilder());
            // The final type decides between int and int[], not the one in the library's R.txt.
            if (tv[0].equals("int[]"))
                sb.append("    public static final int[] ").append(f[2]).append(" = ").append(tv[1]).append(";\n");
            else
                sb.append("    public static final int ").append(f[2]).append(" = ").append(tv[1]).append(";\n");
            n++;
        }
        StringBuilder src = new StringBuilder("/* generated by tools/AndroidPrep.java from the library's R.txt and the app's final ids */\n");
        // Private constructors keep R and its nested classes from being instantiated.
        src.append("package ").append(l.pkg).append(";\n\npublic final class R {\n  private R() {}\n");
        for (Map.Entry<String, StringBuilder> e : types.entrySet())
            src.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey())
               .append("() {}\n").append(e.getValue()).append("  }\n");
        src.append("}\n");
        // Package dots become directories, for example a.b.c gives a/b/c/R.java under rJava.
        Path out = rJava.resolve(l.pkg.replace('.', '/') + "/R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, src);
        return n;
    }

    /**
     * name is unique per AAR path; pkg stays null without a manifest package attribute, and then
     * no R is written; res and assets stay null when absent.
     */
    static class Lib { String name, pkg; Path dir, res, assets, rtxt; }

    /**
     * A missing or blank file yields an empty list; otherwise the whole trimmed file is one
     * File.pathSeparator-separated list, as dependency:build-classpath writes it.
     */
    static List<Path> readPathList(Path f) throws IOException {
        if (!Files.exists(f)) return List.of();
        String s = Files.readString(f).trim();
        if (s.isEmpty()) return List.of();
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    /**
     * For example core-1.2.aar becomes "core-1.2-" plus the path's hash in hex; a negative hash
     * prints as eight hex digits of its two's complement.
     */
    static String nameOf(Path aar) {
        String fn = aar.getFileName().toString().replaceAll("\\.aar$", "");
        return fn + "-" + Integer.toHexString(aar.toAbsolutePath().toString().hashCode());
    }

    /** AAR -> target/android/aar/NAME (res, assets, R.txt, manifest) and its classes into classesDir */
    static Lib extract(Path aar, Path classesDir) throws IOException {
        Lib l = new Lib();
        l.name = nameOf(aar);
        l.dir = work.resolve("aar/" + l.name);
        // Two separate stamps: stamp marks the unpacked AAR, while cstamp lists the class files
        // written into one classes directory. A library that moves between main and test scope is
        // therefore unpacked into its new directory again while its extraction is reused.
        Path stamp = l.dir.resolve(".extracted");
        Path cstamp = classesDir.resolve(".aar/" + l.name);
        if (!Files.exists(stamp)) {
            // Clears a partial extraction that never got its stamp.
            deleteTree(l.dir);
            Files.createDirectories(l.dir);
            try (ZipFile z = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // && binds tighter than ||, so "libs/ and ends in .jar" is one alternative
                    // among the others.
                    if (n.equals("classes.jar") || n.startsWith("libs/") && n.endsWith(".jar") || n.startsWith("res/")
                            || n.startsWith("assets/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                        Path out = l.dir.resolve(n);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = z.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
            }
            // The stamp is written only after every entry is copied, so an interrupted extraction
            // is redone on the next run.
            Files.writeString(stamp, aar.toString());
        }
        if (!Files.exists(cstamp)) {   // unzip classes.jar + libs/*.jar into target/classes or target/test-classes
            List<Path> jars = new ArrayList<>();
            if (Files.exists(l.dir.resolve("classes.jar"))) jars.add(l.dir.resolve("classes.jar"));
            if (Files.isDirectory(l.dir.resolve("libs")))
                try (Stream<Path> s = Files.list(l.dir.resolve("libs"))) { s.filter(x -> x.toString().endsWith(".jar")).forEach(jars::add); }
            List<String> names = new ArrayList<>();
            for (Path j : jars) names.addAll(unjar(j, classesDir));
            Files.createDirectories(cstamp.getParent());
            Files.write(cstamp, names);           // what to delete if this AAR leaves the class path
        }
        Path res = l.dir.resolve("res");
        // res is set only for a non-empty directory, so aapt2 compile is never run on an empty
        // one.
        if (Files.isDirectory(res)) try (Stream<Path> s = Files.list(res)) { if (s.findAny().isPresent()) l.res = res; }
        if (Files.isDirectory(l.dir.resolve("assets"))) l.assets = l.dir.resolve("assets");
        Path mf = l.dir.resolve("AndroidManifest.xml");
        if (Files.exists(mf)) {
            // The first package attribute found in the manifest text is taken as the library
            // package.
            Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(mf));
            if (m.find()) l.pkg = m.group(1);
        }
        return l;
    }

    /**
     * Copies a jar's entries into dest, leaving out the jar manifest, module-info classes,
     * multi-release versions and signature files. A later jar overwrites an entry of the same
     * name, and the returned relative names become the cstamp contents.
     */
    static List<String> unjar(Path jar, Path dest) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                        || n.startsWith("META-INF/versions/") || n.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
                Path out = dest.resolve(n).normalize();
                // An entry whose normalized path falls outside dest is skipped.
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                names.add(n);
            }
        }
        return names;
    }

    /** classes of AARs that are no longer dependencies (version change) are removed from target/(test-)classes */
    static void removeStale(Path classesDir, Set<String> current) throws IOException {
        Path stamps = classesDir.resolve(".aar");
        if (!Files.isDirectory(stamps)) return;
        try (Stream<Path> s = Files.list(stamps)) {
            for (Path st : s.collect(Collectors.toList())) {
                if (current.contains(st.getFileName().toString())) continue;
                for (String n : Files.readAllLines(st)) Files.deleteIfExists(classesDir.resolve(n));
                Files.delete(st);
                System.out.println("[AndroidPrep] removed classes of " + st.getFileName());
            }
        }
    }

    /**
     * DOTALL lets a macro body span lines, and the reluctant (.*?) ends each definition at the
     * first </macro>; only a name attribute directly after <macro matches.
     */
    static final Pattern MACRO_DEF = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    /** aapt2 from Android 10 knows no <macro> (AGP 7+): expand @macro/x references and drop the definitions */
    static Path sanitize(Lib l) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(l.res)) { xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path x : xmls) {
            // Definitions are collected only from values* directories, but references are expanded
            // in every XML file below.
            if (!x.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = MACRO_DEF.matcher(Files.readString(x));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        // With no macros the original res directory is used and nothing is copied.
        if (macros.isEmpty()) return l.res;
        Path out = work.resolve("res-fixed/" + l.name);
        // Output goes to res-fixed/NAME, cleared first so files removed from the library do not
        // linger.
        deleteTree(out);
        try (Stream<Path> s = Files.walk(l.res)) {
            for (Path src : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path dst = out.resolve(l.res.relativize(src).toString());
                Files.createDirectories(dst.getParent());
                if (!src.toString().endsWith(".xml")) { Files.copy(src, dst); continue; }
                String t = Files.readString(src);
                t = MACRO_DEF.matcher(t).replaceAll("");
                // Up to ten passes expand macros that refer to other macros: if a expands to
                // "@macro/b", the second pass replaces b. An unknown name makes requireNonNull
                // throw and stops the build.
                for (int i = 0; i < 10 && MACRO_REF.matcher(t).find(); i++)
                    t = MACRO_REF.matcher(t).replaceAll(mr -> Matcher.quoteReplacement(
                            Objects.requireNonNull(macros.get(mr.group(1)), "unknown macro " + mr.group(1))));
                Files.writeString(dst, t);
            }
        }
        System.out.println("[AndroidPrep] expanded " + macros.size() + " <macro>s in " + l.name);
        return out;
    }

    /**
     * A resource package "android" (id 0x01) with every public resource of android-all's android.R that the
     * API-29 framework-res.apk does not have, each at its real id. aapt2 loads it beside framework-res.apk
     * (-I twice); at run time Robolectric uses android-all's own framework resources, where those ids are real.
     */
    static List<Path> buildShims(String framework, Path androidAll) throws Exception {
        // Gathers "type/name" for every public resource of framework-res.apk from aapt2's dump.
        Set<String> have = new HashSet<>();
        // A dump line such as "resource 0x0101abcd attr/foo PUBLIC" adds "attr/foo".
        Pattern p = Pattern.compile("resource 0x([0-9a-f]{8}) ([a-z]+)/(\\S+) PUBLIC");
        for (String line : runOut(List.of(aapt2, "dump", "resources", framework)).split("\n")) {
            Matcher m = p.matcher(line);
            if (m.find()) have.add(m.group(2) + "/" + m.group(3));
        }
        // runOut ignores the exit code, so an empty set is the only sign here that the dump
        // failed.
        if (have.isEmpty()) throw new IllegalStateException("could not list " + framework);
        // type -> type id -> lines. Newer platforms put later public resources of one type under a second type id
        // (e.g. attr 0x01b7xxxx beside 0x0101xxxx); aapt2 wants one id per type and package, so one shim per id.
        List<Map<String, StringBuilder[]>> shims = new ArrayList<>();
        Map<String, List<Integer>> typeIds = new HashMap<>();
        int n = 0;
        Set<String> skipped = new TreeSet<>();
        // A null parent loader means only android-all's classes, plus the bootstrap ones, are
        // seen, not the build's own class path.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String type : List.of("attr", "color", "dimen", "drawable", "id", "integer", "bool", "string", "style",
                    "layout", "anim", "animator", "interpolator", "transition", "xml", "raw", "menu", "mipmap", "array",
                    "plurals", "fraction")) {
                Class<?> c;
                // A type that android-all's android.R lacks is skipped.
                try { c = cl.loadClass("android.R$" + type); } catch (ClassNotFoundException e) { continue; }
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    // Only static int fields become resources; int[] fields are left out.
                    if (f.getType() != int.class || !java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                    // Style fields use '_' where resource names use '.', so Theme_Material becomes
                    // Theme.Material.
                    String name = type.equals("style") ? f.getName().replace('_', '.') : f.getName();
                    if (have.contains(type + "/" + name)) continue;
                    int id = f.getInt(null);
                    String v;
                    switch (type) {
                        // The placeholder values only need to exist with the right id; the attr
                        // accepts every listed format so that any library use of it links.
                        case "attr": v = "<attr name=\"" + name + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>"; break;
                        case "color": v = "<color name=\"" + name + "\">#ff000000</color>"; break;
                        case "dimen": v = "<dimen name=\"" + name + "\">0dp</dimen>"; break;
                        case "drawable": v = "<drawable name=\"" + name + "\">#00000000</drawable>"; break;
                        case "id": v = "<item type=\"id\" name=\"" + name + "\"/>"; break;
                        case "integer": v = "<integer name=\"" + name + "\">0</integer>"; break;
                        case "bool": v = "<bool name=\"" + name + "\">false</bool>"; break;
                        case "string": v = "<string name=\"" + name + "\"></string>"; break;
                        case "style": v = "<style name=\"" + name + "\" parent=\"\"/>"; break;
                        // File-based types cannot be given as values and are only reported.
                        default: skipped.add(type + "/" + name); continue;
                    }
                    // Bits 16 to 23 of the id are the type id: 0x01b70005 gives 0xb7.
                    int typeId = (id >> 16) & 0xff;
                    List<Integer> ids = typeIds.computeIfAbsent(type, k -> new ArrayList<>());
                    if (!ids.contains(typeId)) ids.add(typeId);
                    // k is the position of this type id among those seen for the type: attr ids
                    // under 0x01 land in shim 0 and those under 0xb7 in shim 1, while a type with
                    // a single type id uses shim 0 only.
                    int k = ids.indexOf(typeId);
                    while (shims.size() <= k) shims.add(new TreeMap<>());
                    // Slot 0 collects the value declarations and slot 1 the matching public
                    // declarations that pin each id.
                    StringBuilder[] sb = shims.get(k).computeIfAbsent(type, t -> new StringBuilder[]{new StringBuilder(), new StringBuilder()});
                    sb[0].append("  ").append(v).append('\n');
                    sb[1].append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
                    n++;
                }
            }
        }
        List<Path> out = new ArrayList<>();
        for (int k = 0; k < shims.size(); k++) {
            StringBuilder values = new StringBuilder("<resources>\n"), pub = new StringBuilder("<resources>\n");
            for (StringBuilder[] sb : shims.get(k).values()) { values.append(sb[0]); pub.append(sb[1]); }
            values.append("</resources>\n"); pub.append("</resources>\n");
            // Each shim is built in its own directory, cleared first.
            Path dir = work.resolve("framework-shim/" + k);
            deleteTree(dir);
            Files.createDirectories(dir.resolve("res/values"));
            Files.writeString(dir.resolve("res/values/values.xml"), values);
            Files.writeString(dir.resolve("res/values/public.xml"), pub);
            Files.writeString(dir.resolve("AndroidManifest.xml"),
                    "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
            run(List.of(aapt2, "compile", "--dir", dir.resolve("res").toString(), "-o", dir.resolve("res.zip").toString()));
            Path apk = work.resolve("framework-shim-" + k + ".apk");
            // -x links the package with id 0x01, which the pinned public ids require.
            run(List.of(aapt2, "link", "-x", "-o", apk.toString(), "--manifest", dir.resolve("AndroidManifest.xml").toString(),
                    dir.resolve("res.zip").toString()));
            out.add(apk);
        }
        System.out.println("[AndroidPrep] framework shim: " + n + " public resources newer than " + framework
                + " in " + out.size() + " apk(s)" + (skipped.isEmpty() ? "" : "; not shimmed (file types): " + skipped));
        return out;
    }

    /**
     * stderr is merged into stdout and read fully before waitFor, so the process cannot block on a
     * full pipe. "warn: removing resource" lines and blank lines are filtered out. A non-zero exit
     * prints the rest and throws with the command cut to 300 characters; otherwise output is shown
     * only with the verbose option.
     */
    static void run(List<String> cmd) throws Exception {
        Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = pr.waitFor();
        String shown = Arrays.stream(out.split("\n")).filter(s -> !s.startsWith("warn: removing resource"))
                .filter(s -> !s.isBlank()).collect(Collectors.joining("\n"));
        if (rc != 0) {
            System.err.println(shown);
            throw new IllegalStateException("failed (" + rc + "): " + String.join(" ", cmd).substring(0, Math.min(300, String.join(" ", cmd).length())));
        }
        if (!shown.isEmpty() && opt.containsKey("verbose")) System.out.println(shown);
    }

    /**
     * Returns the combined output whatever the exit code, so the caller must check the content.
     */
    static String runOut(List<String> cmd) throws Exception {
        Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        pr.waitFor();
        return out;
    }

    /**
     * A missing path is left alone; the reverse sort deletes children before their parent
     * directories.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
