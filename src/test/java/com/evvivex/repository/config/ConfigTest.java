/*
 * Checks how EvviVexConfig stores its encryption key and what DataSourceProperties reads. A key
 * passed to the setter or bound from a property is kept as md5(md5(key) + key), and a blank key
 * leaves the stored one in place. A DynamicEncrypt bean's value wins over the bound key. The last
 * test depends on a YAML file on the test classpath.
 */
package com.evvivex.repository.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvivex.repository.core.DBTypes;
import com.evvivex.repository.core.utils.DynamicEncrypt;
import com.evvivex.utils.CodecUtils;

import org.junit.jupiter.api.Test;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class ConfigTest {

    /**
     * Each run starts a fresh context that holds only the properties class, bound with
     * evvivex.encrypt-key.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withUserConfiguration(EnableProps.class)
            .withPropertyValues("evvivex.encrypt-key=secret");

    @EnableConfigurationProperties(EvviVexConfig.class)
    static class EnableProps {
    }

    @Test
    void encryptKeyIsKeptHashedAndABlankKeepsTheOld() {
        EvviVexConfig config = new EvviVexConfig();
        config.setEncryptKey("secret");
        // Built with CodecUtils, so the test checks how the hashes are composed rather than a
        // fixed string.
        String expected = CodecUtils.md5(CodecUtils.md5("secret") + "secret");
        assertEquals(expected, config.getEncryptKey());
        // Pins CodecUtils.md5 itself to a known digest.
        assertEquals("5eb65d433a752f20d1da4eb86c784c8a", CodecUtils.md5("secret"));
        // Blank after trimming, so the earlier hash stays.
        config.setEncryptKey("  ");
        assertEquals(expected, config.getEncryptKey());
    }

    @Test
    void boundKeyIsHashedUnlessADynamicEncryptIsInjected() {
        String expected = CodecUtils.md5(CodecUtils.md5("secret") + "secret");
        runner.run(ctx -> assertEquals(expected, ctx.getBean(EvviVexConfig.class).getEncryptKey()));
        // The outer lambda supplies the bean, and the inner one implements DynamicEncrypt by
        // returning "dynamic".
        runner.withBean(DynamicEncrypt.class, () -> () -> "dynamic")
                .run(ctx -> assertEquals("dynamic", ctx.getBean(EvviVexConfig.class).getEncryptKey()));
    }

    @Test
    void dataSourcePropertiesReadsTheYamlOnTheClasspath() {
        assertEquals(DBTypes.MYSQL, DataSourceProperties.dbTypes());
        assertTrue(DataSourceProperties.isPaging());
        assertTrue(DataSourceProperties.isProcedureQuery());
    }
}
