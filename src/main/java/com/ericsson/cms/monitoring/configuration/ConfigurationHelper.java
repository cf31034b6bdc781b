/*
 * Builds the absolute path of the monitoring configuration directory as <install
 * dir>/conf/monitoring, reading the install directory from a JVM system property on every call.
 */
package com.ericsson.cms.monitoring.configuration;

import java.io.File;

public class ConfigurationHelper {

    private static final String INSTALL_FOLDER_PROPERTY = "com.tandbergtv.cms.product.dir";
    private static final String CONFIG_FOLDER_NAME = "conf";
    private static final String MONITORING_FOLDER_NAME = "monitoring";

    private static String getConfigurationBaseDir() {
        // When the property is unset, the null parent leaves just conf, which is then resolved
        // against the working directory.
        return new File(System.getProperty(INSTALL_FOLDER_PROPERTY), CONFIG_FOLDER_NAME).getAbsolutePath();
    }

    public static String getConfigDir() {
        return new File(getConfigurationBaseDir(), MONITORING_FOLDER_NAME).getAbsolutePath();
    }

}
