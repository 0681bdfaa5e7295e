/*
 * Prepares an Android build without the SDK. Each AAR under target/aars is unpacked into
 * target/aar/<name>, its jars are merged into target/classes, and its res directory is queued for
 * aapt. One aapt run over the app's and the libraries' resources writes R sources to
 * generated-sources/r and the package resources.ap_. javac then compiles R into target/classes,
 * and a properties file points Robolectric at the manifest, that package and the app's package.
 * The order is fixed because aapt needs every library's rewritten res and package, and javac needs
 * aapt's output.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.tools.ToolProvider;

/**
 * Build step run by Maven in generate-sources (no Android SDK here): unpacks the AAR dependencies
 * (classes into target/classes, resources into target/aar), makes R with Debian's aapt, compiles it,
 * and writes the properties from which Robolectric reads the manifest and the resources.
 * Arguments: the target dir, the app's package.
 */
public class PrepareAndroid {
    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]).toAbsolutePath(), classes = target.resolve("classes");
        Path gen = target.resolve("generated-sources/r"), apk = target.resolve("resources.ap_");
        Path manifest = Path.of("src/main/AndroidManifest.xml").toAbsolutePath();
        // -f overwrites earlier output, -m places R under its package's directories,
        // --auto-add-overlay lets the library res directories appended below add resources the app
        // lacks, and --non-constant-id makes the generated ids non-final.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--non-constant-id", "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", "src/main/res"));
        List<String> packages = new ArrayList<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aars"))) {
            // Sorting fixes the order of the -S overlays and of the class copies, so a rebuild
            // gives the same result.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : aars) {
            Path dir = target.resolve("aar").resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(Files.newInputStream(aar), dir);
            List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.forEach(jars::add); }
            }
            for (Path jar : jars) {
                // Entries are copied with replacement, so when two jars hold the same class, the
                // copy unpacked last, from the later AAR in sorted order, is kept; a missing
                // classes.jar is skipped.
                if (Files.exists(jar)) unzip(Files.newInputStream(jar), classes);
            }
            Path res = dir.resolve("res");
            // An AAR with no res directory, or one holding only empty directories, adds neither an
            // -S nor a package.
            if (!Files.isDirectory(res) || isEmpty(res)) continue;
            List<Path> values;
            try (Stream<Path> s = Files.walk(res)) {
                values = s.filter(p -> p.getParent().getFileName().toString().startsWith("values")).toList();
            }
            for (Path v : values) {
                // aapt v1 rejects <id name="x"/> in values files
                Files.writeString(v, Files.readString(v).replace("<id name=", "<item type=\"id\" name="));
            }
            // Each library's package goes to --extra-packages, so aapt writes an R class in that
            // package as well; a manifest without package= adds none.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find()) packages.add(m.group(1));
            aapt.addAll(List.of("-S", res.toString()));
        }
        Files.createDirectories(gen);
        aapt.addAll(List.of("--extra-packages", String.join(":", packages), "-J", gen.toString(), "-F", apk.toString()));
        // inheritIO sends aapt's output to the build log, and a non-zero exit stops the build
        // before R is compiled.
        if (new ProcessBuilder(aapt).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed");

        List<String> javac = new ArrayList<>(List.of("-nowarn", "-d", classes.toString()));
        try (Stream<Path> s = Files.walk(gen)) {
            s.filter(p -> p.toString().endsWith(".java")).forEach(p -> javac.add(p.toString()));
        }
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0) {
            throw new IllegalStateException("javac of R failed");
        }
        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=" + args[1] + "\n");
    }

    private static boolean isEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.noneMatch(Files::isRegularFile); }
    }

    private static void unzip(InputStream in, Path to) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                // Entry names are resolved and normalized against to, and any whose result lies
                // outside it is skipped. Directory entries are skipped too, because
                // createDirectories makes each file's parents.
                if (!out.startsWith(to) || e.isDirectory()) continue;
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
