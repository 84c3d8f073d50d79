package catalog.features.app.modules.settings.data.model;

/**
 * A name/value pair of the app_config_data table.
 */
public class AppConfig {

    private String configName;
    private String configValue;

    public String getConfigName() {
        return configName;
    }

    public String getConfigValue() {
        return configValue;
    }
}
