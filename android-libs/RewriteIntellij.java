/*
 * Copies a jar entry by entry into a new jar, rewriting only class files. In each class's constant
 * pool, every modified-UTF-8 string loses the embedded-compiler IntelliJ package prefix, in both
 * slash and dot form. All other bytes are copied as they are.
 */
import java.io.*;
import java.util.zip.*;

/**
 * Rewrites a Kotlin compiler plugin jar built for kotlin-compiler-embeddable (which names the
 * IntelliJ classes org.jetbrains.kotlin.com.intellij.*) so that it runs in the plain
 * kotlin-compiler that kotlin-maven-plugin uses (com.intellij.*): every UTF-8 constant of each
 * class file loses the prefix. Usage: java RewriteIntellij.java IN.jar OUT.jar
 */
public class RewriteIntellij {
    public static void main(String[] args) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // The whole entry is read before its copy is written under the same name.
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) data = rewrite(data);
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }

    /**
     * Only the constant pool is parsed. Later sections refer to pool entries by index, so changing
     * a string's length shifts no references.
     */
    static byte[] rewrite(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(b.length);
        DataOutputStream out = new DataOutputStream(bytes);
        // Magic number, then minor and major version.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Slot 0 is unused, so a count of N holds entries 1 to N-1.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    String s = in.readUTF();
                    // writeUTF writes the new, shorter length prefix.
                    out.writeUTF(s.replace("org/jetbrains/kotlin/com/intellij/", "com/intellij/")
                            .replace("org.jetbrains.kotlin.com.intellij.", "com.intellij."));
                    break;
                // Long and double take two slots. With count 10 and a long at slot 3, the loop
                // reads slots 1 to 3, then 5 to 9.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt()); break;
                // A kind byte plus a two-byte index.
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                default: out.writeShort(in.readUnsignedShort());
            }
        }
        // Fields, methods and attributes follow unchanged.
        in.transferTo(out);
        out.flush();
        return bytes.toByteArray();
    }
}
