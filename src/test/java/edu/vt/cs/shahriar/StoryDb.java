package edu.vt.cs.shahriar;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

// Test helper: puts hand-made documents into the storytelling database that ./start-db runs, and makes
// the stand-in GENIA chunker model in the working folder the way the README says.
public final class StoryDb {
    private StoryDb() {}

    /** A row of newcollection(doc, title, abstract, authors), or of documents_cs1 when authors is null. */
    public static void put(String doc, String title, String abs, String authors) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost/storytelling", "root", "<DB_PASSWORD>")) {
            PreparedStatement ps = c.prepareStatement(authors == null
                    ? "replace into documents_cs1 (doc, title, abstract) values (?, ?, ?)"
                    : "replace into newcollection (doc, title, abstract, authors) values (?, ?, ?, ?)");
            ps.setString(1, doc);
            ps.setString(2, title);
            ps.setString(3, abs);
            if (authors != null) ps.setString(4, authors);
            ps.executeUpdate();
        }
    }

    public static void model() throws Exception {
        if (!new File(models.MakeGeniaChunkerModel.MODEL_FILE).exists()) models.MakeGeniaChunkerModel.main(new String[0]);
    }
}
