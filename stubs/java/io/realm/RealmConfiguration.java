/* Replacement for Realm Java 0.8x (io.realm), whose native core does not run here: called members only. */
package io.realm;

import java.io.File;

/** Where a Realm is kept: a file in a folder. */
public class RealmConfiguration {
    private final File file;
    private final long schemaVersion;

    private RealmConfiguration(File file, long schemaVersion) {
        this.file = file;
        this.schemaVersion = schemaVersion;
    }

    File getFile() {
        return file;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public static class Builder {
        private final File folder;
        private String name = "default.realm";
        private long schemaVersion;

        public Builder(File folder) {
            this.folder = folder;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        /**
         * Ignored here, so any RealmObject class can be stored, whereas Realm limits the schema to
         * the modules' classes.
         */
        public Builder setModules(Object baseModule, Object... additionalModules) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(folder, name), schemaVersion);
        }
    }
}
