import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Build step (exec-maven-plugin, generate-sources): the source set the compilers see.
 * Links every .kt/.java file of src/main/java and of each stubs/NAME folder into target/generated-sources/app,
 * except the paths named in excluded-sources.txt (one path a line, relative to the project root; # comments).
 * Class files that an earlier build compiled into target/classes (all but the AAR classes that
 * tools/AndroidPrep.java lists under target/classes/.aar) are removed, so no stale class hides an error.
 * Usage: java tools/SourceSet.java BASEDIR OUTDIR CLASSESDIR
 */
public class SourceSet {
    public static void main(String[] args) throws IOException {
        Path base = Paths.get(args[0]).toAbsolutePath(), out = Paths.get(args[1]).toAbsolutePath();
        Set<String> excluded = new HashSet<>();
        Path list = base.resolve("excluded-sources.txt");
        if (Files.exists(list))
            for (String l : Files.readAllLines(list)) if (!l.isBlank() && !l.startsWith("#")) excluded.add(l.trim());
        if (Files.exists(out))
            try (Stream<Path> s = Files.walk(out)) {
                for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
            }
        Path classes = Paths.get(args[2]), stamps = classes.resolve(".aar");
        if (Files.isDirectory(stamps)) {
            Set<String> keep = new HashSet<>();
            try (Stream<Path> s = Files.list(stamps)) { for (Path st : s.collect(Collectors.toList())) keep.addAll(Files.readAllLines(st)); }
            try (Stream<Path> s = Files.walk(classes)) {
                for (Path p : s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList()))
                    if (!keep.contains(classes.relativize(p).toString())) Files.delete(p);
            }
        }
        List<Path> roots = new ArrayList<>(List.of(base.resolve("src/main/java")));
        if (Files.isDirectory(base.resolve("stubs")))
            try (Stream<Path> s = Files.list(base.resolve("stubs"))) { s.filter(Files::isDirectory).sorted().forEach(roots::add); }
        int n = 0;
        for (Path root : roots) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(root)) {
                files = s.filter(p -> p.toString().endsWith(".kt") || p.toString().endsWith(".java")).collect(Collectors.toList());
            }
            for (Path f : files) {
                if (excluded.contains(base.relativize(f).toString())) continue;
                Path link = out.resolve(root.relativize(f).toString());
                Files.createDirectories(link.getParent());
                Files.createSymbolicLink(link, f);
                n++;
            }
        }
        System.out.printf("[SourceSet] %d source files in the build, %d listed in excluded-sources.txt%n", n, excluded.size());
    }
}
