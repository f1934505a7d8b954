// Keeps aapt's resource ids equal to the committed R.java (its numeric ids are the truth).
//   java tools/PinResourceIds.java pin   R.java first-pass/R.txt out/values
//     writes public.xml (every R.id, and of the other types the names that src/main/res defines,
//     as the first aapt pass's R.txt lists them) and ids.xml (every R.id, so that each is defined)
//   java tools/PinResourceIds.java check R.java R.txt
//     fails when aapt's R.txt gives any resource another value than R.java
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinResourceIds {
    public static void main(String[] args) throws Exception {
        // Both modes read R.java from args[1] and R.txt from args[2]; only pin mode uses args[3].
        Map<String, String> committed = readR(Paths.get(args[1]));
        Map<String, String> aapt = readTxt(Paths.get(args[2]));
        if (args[0].equals("check")) {
            StringBuilder bad = new StringBuilder();
            // Only names that aapt lists are checked, so an entry that appears only in R.java is
            // never reported. A name that R.java lacks gives a null value, which never equals
            // aapt's value, so it is printed with "R.java null".
            for (Map.Entry<String, String> e : aapt.entrySet()) {
                if (!e.getValue().equals(committed.get(e.getKey()))) {
                    bad.append(e.getKey()).append(": aapt ").append(e.getValue())
                            .append(", R.java ").append(committed.get(e.getKey())).append('\n');
                }
            }
            if (bad.length() > 0) {
                System.err.print(bad);
                System.exit(1);
            }
            System.out.println("aapt ids equal R.java for " + aapt.size() + " resources");
            return;
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, String> e : committed.entrySet()) {
            String[] typeName = e.getKey().split(" ");
            // Styleable entries are never written to either file.
            if (typeName[0].equals("styleable")) continue;
            // Every id goes into both files. Other types go into public.xml only when the first
            // pass's R.txt has the same "type name" key.
            if (typeName[0].equals("id")) {
                ids.append("    <item type=\"id\" name=\"").append(typeName[1]).append("\"/>\n");
            } else if (!aapt.containsKey(e.getKey())) {
                continue;
            }
            // Both maps are TreeMaps, so entries come out sorted by "type name" and the files are
            // identical for identical input.
            pub.append("    <public type=\"").append(typeName[0]).append("\" name=\"").append(typeName[1])
                    .append("\" id=\"").append(e.getValue()).append("\"/>\n");
        }
        Path out = Paths.get(args[3]);
        // The output directory is created if needed, and both files are overwritten on each run.
        Files.createDirectories(out);
        Files.write(out.resolve("public.xml"), (pub + "</resources>\n").getBytes(StandardCharsets.UTF_8));
        Files.write(out.resolve("ids.xml"), (ids + "</resources>\n").getBytes(StandardCharsets.UTF_8));
    }

    // "type name" -> value, values as aapt writes them ("0x7f070001", "3", "{ 0x7f010013, 0x7f010014 }")
    static Map<String, String> readR(Path p) throws Exception {
        Map<String, String> m = new TreeMap<String, String>();
        Pattern cls = Pattern.compile("class (\\w+) \\{");
        Pattern field = Pattern.compile("public static final int(\\[\\])? (\\w+)\\s*=\\s*([^;]+);");
        String type = null;
        for (String line : Files.readAllLines(p, StandardCharsets.UTF_8)) {
            Matcher c = cls.matcher(line);
            // Fields take the type of the last inner class seen, and the outer class R is skipped.
            // A field that appears before any inner class would get the key prefix "null".
            if (c.find() && !c.group(1).equals("R")) type = c.group(1);
            Matcher f = field.matcher(line);
            // Only single-line declarations match, and the value runs up to the first semicolon.
            if (f.find()) m.put(type + " " + f.group(2), norm(f.group(3)));
        }
        return m;
    }

    static Map<String, String> readTxt(Path p) throws Exception {
        Map<String, String> m = new TreeMap<String, String>();
        for (String line : Files.readAllLines(p, StandardCharsets.UTF_8)) {
            // Splitting with limit 4 keeps an array value together with its spaces. For example,
            // "int[] styleable Foo { 0x1, 0x2 }" gives the key "styleable Foo" and drops the
            // leading Java type.
            String[] f = line.split(" ", 4);
            m.put(f[1] + " " + f[2], norm(f[3]));
        }
        return m;
    }

    static String norm(String v) {
        // Braces and commas become spaces, then whitespace is collapsed and the text is
        // lowercased. For example, "{ 0x7F010013, 0x7f010014 }" becomes "0x7f010013 0x7f010014",
        // so R.java and R.txt spellings compare equal.
        return v.replaceAll("[{},]", " ").trim().replaceAll("\\s+", " ").toLowerCase();
    }
}
