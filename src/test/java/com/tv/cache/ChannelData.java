/*
 * Writes channel and programme text files for the import tests. channelFile builds two sections in
 * a StringBuilder and programFile writes a fixed text; both write through write(). In channel
 * rows, the eighth field is the source type (2 and 9, paired in channelFile's comment with URL and
 * TVBus) and the ninth is its address.
 */
package com.tv.cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A channel file and a programme file in the server's formats: a line with one field starts a
 * section of that type; type-2 rows end with the channel's region code.
 */
public class ChannelData {

    /**
     * Category 1: channels 101-150 with two sources each (URL, TVBus); category 40: VIP channel
     * 201; category 6: shop channel 301; category 41 (type 2): 401 with code 44, 402 with code 11.
     */
    public static File channelFile(File dir) throws IOException {
        // The file opens with a one-field line, "1", starting a type-1 section.
        StringBuilder sb = new StringBuilder("1\n");
        // Gives ids 101 to 150, named CCTV-1 to CCTV-50 (id - 100). Each id has two rows that
        // differ only in source type and address, and the import turns them into two sources of
        // one channel. The file has 50 × 2 + 1 + 1 + 2 = 104 rows in all.
        for (int id = 101; id <= 150; id++) {
            sb.append("1,央视,").append(id).append(",CCTV-").append(id - 100)
                    .append(",false,false,,2,http://127.0.0.1/").append(id).append(".m3u8\n");
            sb.append("1,央视,").append(id).append(",CCTV-").append(id - 100)
                    .append(",false,false,,9,tvbus://").append(id).append('\n');
        }
        // This row differs from the plain rows in its first flag; the shop row below differs in
        // its second flag and has a picture URL.
        sb.append("40,VIP,201,VIP-1,true,false,,2,http://127.0.0.1/201.m3u8\n");
        sb.append("6,购物,301,Shop-1,false,true,http://127.0.0.1/301.png,2,http://127.0.0.1/301.m3u8\n");
        // Starts the type-2 section, whose rows carry a tenth field, the region code: 44 for 401
        // and 11 for 402.
        sb.append("2\n");
        sb.append("41,地方,401,广东卫视,false,false,,2,http://127.0.0.1/401.m3u8,44\n");
        sb.append("41,地方,402,北京卫视,false,false,,2,http://127.0.0.1/402.m3u8,11\n");
        return write(new File(dir, "channel.txt"), sb.toString());
    }

    public static File programFile(File dir) throws IOException {
        // Rows give the channel id, the start time as HH:mm and the programme name: three for 101
        // and one for 102.
        return write(new File(dir, "program.txt"),
                "101,08:00,朝闻天下\n101,12:00,新闻30分\n101,19:00,新闻联播\n102,12:00,体育新闻\n");
    }

    private static File write(File file, String text) throws IOException {
        // Files.write truncates an existing file, so calling channelFile again in the same folder
        // restores the original text.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
