// Stand-in for the host's data migration: the model of the configuration being migrated.
package com.e1c.g5rt.datalayer.migration.comparison.model;

public final class ConfigurationMigrationModel {
}
