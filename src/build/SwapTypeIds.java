import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build step run after aapt: swaps the type ids of two resource types of the app's package
 * (0x7f) throughout a packed APK, so that its resource table matches the committed R.java.
 *
 * Debian's aapt (v1) refuses any table whose type 1 is not "attr", while R.java gives type 1 to
 * "anim" and type 3 to "attr". res/values/public.xml therefore pins those two types to each
 * other's id, and this step swaps them back: the type ids of the typeSpec and type chunks (kept in
 * id order), the names in the type string pool, and every resource id 0x7fTTxxxx of either type in
 * resources.arsc and in the compiled XML files.
 *
 * Usage: java SwapTypeIds.java resources.ap_ attr anim
 */
public class SwapTypeIds {

    /**
     * Only ids whose top byte is this package id are swapped; framework ids (0x01) stay as they
     * are.
     */
    private static final int PACKAGE_ID = 0x7f;

    public static void main(String[] args) throws IOException {
        String apk = args[0];
        Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, Integer> methods = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(apk))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // All entries are held in memory in zip order and are written back in that order
                // under the same names.
                files.put(e.getName(), in.readAllBytes());
                methods.put(e.getName(), e.getMethod());
            }
        }
        // The swaps below change this array in place, and the map holds the same array, so the
        // write below picks them up.
        byte[] arsc = files.get("resources.arsc");
        int[] ids = swapTable(arsc, args[1], args[2]);
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            byte[] d = f.getValue();
            // Compiled XML starts with chunk type 0x0003 in little-endian; plain-text files named
            // .xml are left alone.
            boolean binaryXml = f.getKey().endsWith(".xml") && d.length > 8 && d[0] == 3 && d[1] == 0;
            if (binaryXml) {
                swapIds(d, 0, d.length, ids[0], ids[1]);
            }
        }
        // The input APK is overwritten.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                ZipEntry e = new ZipEntry(f.getKey());
                byte[] d = f.getValue();
                // A stored entry must carry its size and CRC before putNextEntry; all other
                // entries get the stream's default compression.
                if (methods.get(f.getKey()) == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(d);
                    e.setMethod(ZipEntry.STORED);
                    e.setSize(d.length);
                    e.setCompressedSize(d.length);
                    e.setCrc(crc.getValue());
                }
                out.putNextEntry(e);
                out.write(d);
                out.closeEntry();
            }
        }
        System.out.printf("SwapTypeIds: %s 0x%02x <-> %s 0x%02x%n", args[1], ids[0], args[2], ids[1]);
    }

    /** Swaps the two named types in the table in place; returns their ids before the swap. */
    private static int[] swapTable(byte[] arsc, String name1, String name2) {
        ByteBuffer b = ByteBuffer.wrap(arsc).order(ByteOrder.LITTLE_ENDIAN);
        // The first chunk follows the table header, whose size is at offset 2.
        int pos = b.getShort(2) & 0xffff;
        while (pos < arsc.length) {
            int type = b.getShort(pos) & 0xffff;
            int size = b.getInt(pos + 4);
            // 0x0200 is a package chunk; its id is the int at offset 8.
            if (type == 0x0200 && b.getInt(pos + 8) == PACKAGE_ID) {
                return swapPackage(arsc, b, pos, size, name1, name2);
            }
            pos += size;
        }
        throw new IllegalStateException("no package 0x7f in resources.arsc");
    }

    private static int[] swapPackage(byte[] arsc, ByteBuffer b, int pkg, int pkgSize, String name1, String name2) {
        // After the 8-byte chunk header, the 4-byte id and the 256-byte name, offset 268 holds the
        // offset of the type string pool.
        int headerSize = b.getShort(pkg + 2) & 0xffff;
        // the type string pool: entry i names type i+1
        int pool = pkg + b.getInt(pkg + 8 + 4 + 256);
        List<String> names = readPool(b, pool);
        int i1 = names.indexOf(name1), i2 = names.indexOf(name2);
        if (i1 < 0 || i2 < 0) {
            throw new IllegalStateException("types " + name1 + "/" + name2 + " not both in " + names);
        }
        // Swapping the two offsets swaps the names without moving any string bytes, so the pool
        // keeps its size.
        int offsets = pool + (b.getShort(pool + 2) & 0xffff);
        int o1 = b.getInt(offsets + 4 * i1);
        b.putInt(offsets + 4 * i1, b.getInt(offsets + 4 * i2));
        b.putInt(offsets + 4 * i2, o1);
        // Ids are one-based: pool entry 0 names type 1.
        int id1 = i1 + 1, id2 = i2 + 1;

        // typeSpec/type chunks: new ids, then regrouped in id order (each typeSpec with its types)
        int start = pkg + headerSize, end = pkg + pkgSize;
        int typesStart = end;
        // Sorted by the new typeSpec id, so the chunks are written back in ascending id order.
        Map<Integer, ByteArrayOutputStream> groups = new TreeMap<>();
        int current = -1;
        for (int pos = start; pos < end; ) {
            int type = b.getShort(pos) & 0xffff;
            int size = b.getInt(pos + 4);
            // 0x0202 is typeSpec and 0x0201 is type; both hold the type id in the byte at offset
            // 8.
            if (type == 0x0202 || type == 0x0201) {
                typesStart = Math.min(typesStart, pos);
                int id = arsc[pos + 8] & 0xff;
                id = id == id1 ? id2 : id == id2 ? id1 : id;
                arsc[pos + 8] = (byte) id;
                // A typeSpec opens its id's group, and the type chunks after it join that group.
                if (type == 0x0202) {
                    current = id;
                }
                // Swaps the references inside the chunk, in entry values and in bag keys such as
                // attribute ids.
                swapIds(arsc, pos, pos + size, id1, id2);
                groups.computeIfAbsent(current, k -> new ByteArrayOutputStream()).write(arsc, pos, size);
            } else if (!groups.isEmpty()) {
                // string pools and the like come before the types and stay where they are
                throw new IllegalStateException("unexpected chunk 0x" + Integer.toHexString(type));
            }
            pos += size;
        }
        // The groups hold every type chunk once, so they fill exactly the region they came from.
        int pos = typesStart;
        for (ByteArrayOutputStream g : groups.values()) {
            byte[] d = g.toByteArray();
            System.arraycopy(d, 0, arsc, pos, d.length);
            pos += d.length;
        }
        // ids in the global value string pool and elsewhere outside the package: none; values and
        // bag keys of the package are covered above
        return new int[] {id1, id2};
    }

    /** Replaces every aligned little-endian word 0x7f(id1)xxxx by 0x7f(id2)xxxx and back. */
    private static void swapIds(byte[] d, int from, int to, int id1, int id2) {
        // Checks the words at from, from + 4, and so on; byte 3 is the package and byte 2 the
        // type. Example: 0x7f030001 is stored as 01 00 03 7f, and with ids 1 and 3 it becomes
        // 0x7f010001.
        for (int i = from; i + 4 <= to; i += 4) {
            if ((d[i + 3] & 0xff) == PACKAGE_ID) {
                int t = d[i + 2] & 0xff;
                if (t == id1) {
                    d[i + 2] = (byte) id2;
                } else if (t == id2) {
                    d[i + 2] = (byte) id1;
                }
            }
        }
    }

    private static List<String> readPool(ByteBuffer b, int pool) {
        // String pool header: count at 8, flags at 16 (0x100 means UTF-8), string data offset at
        // 20.
        int count = b.getInt(pool + 8);
        boolean utf8 = (b.getInt(pool + 16) & 0x100) != 0;
        int stringsStart = pool + b.getInt(pool + 20);
        int offsets = pool + (b.getShort(pool + 2) & 0xffff);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int p = stringsStart + b.getInt(offsets + 4 * i);
            if (utf8) {
                // A UTF-8 entry holds the char count and then the byte count, each one byte or,
                // with the high bit set, two.
                p += (b.get(p) & 0x80) != 0 ? 2 : 1; // char count
                int len = b.get(p) & 0xff;
                if ((len & 0x80) != 0) {
                    // Example: the bytes 0x81 0x05 give (0x01 << 8) | 0x05 = 261 bytes.
                    len = ((len & 0x7f) << 8) | (b.get(p + 1) & 0xff);
                    p++;
                }
                p++;
                out.add(new String(b.array(), p, len, StandardCharsets.UTF_8));
            } else {
                // A UTF-16 length counts 16-bit units, so the string is len * 2 bytes after the
                // 2-byte length.
                int len = b.getShort(p) & 0xffff;
                out.add(new String(b.array(), p + 2, len * 2, StandardCharsets.UTF_16LE));
            }
        }
        return out;
    }
}
