package com.fenbetix.protocol.snmp.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The builder dialog's project file. The dialog's constructor builds an AWT TextArea, which a
 * headless test JVM cannot create, so the dialog is made without it and given only the Swing
 * fields that saving and loading a project use. The constructor holds no licence check (the gate
 * is in actionPerformed), so skipping it skips none.
 */
public class BuilderProjectTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * allocateInstance runs no constructor and no field initializer, so every field that saving or
     * loading reads is set here; any field left out stays null.
     */
    private static w newDialog() throws Exception {
        Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        w dlg = (w) ((sun.misc.Unsafe) f.get(null)).allocateInstance(w.class);
        dlg.packageNameField = new PathField();
        dlg.directoryField = new PathField();
        dlg.compilerOutputField = new PathField();
        dlg.objectNameDomainField = new PathField();
        dlg.mibFilesField = new PathField();
        dlg.jarFilesField = new PathField();
        // Three buttons, so the agent-type index runs 0 to 2.
        dlg.agentTypeButtons = new JRadioButton[] {new JRadioButton(), new JRadioButton(), new JRadioButton()};
        dlg.prefixCheck = new JCheckBox();
        dlg.mergeCheck = new JCheckBox();
        dlg.presetCheck = new JCheckBox();
        dlg.snmpDataTypeCheck = new JCheckBox();
        dlg.addPduCheck = new JCheckBox();
        dlg.projectProperties = new Properties();
        // excludedClasses is reached through reflection, unlike the fields above, and needs a set
        // here for the same reason.
        Field excluded = w.class.getDeclaredField("excludedClasses");
        excluded.setAccessible(true);
        excluded.set(dlg, new HashSet());
        return dlg;
    }

    /**
     * A saved project loads back into a new dialog with every field and option, and sets the
     * source directory to the package folder under the project's directory; loading another
     * project drops the first one's excluded classes.
     */
    @Test
    public void savesAndLoadsProject() throws Exception {
        File src = tmp.newFolder("src");
        File project = new File(tmp.getRoot(), "agent.prj");
        w saved = newDialog();
        saved.packageNameField.setText("com.example.agent");
        saved.directoryField.setText(src.getPath());
        saved.compilerOutputField.setText("/tmp/classes");
        saved.objectNameDomainField.setText("Acme");
        saved.mibFilesField.setText("/m/A-MIB.txt, /m/B-MIB.txt");
        // Joined with the platform path separator, so the text round-trips on any OS.
        saved.jarFilesField.setText("/j/a.jar" + File.pathSeparator + "/j/b.jar");
        saved.agentTypeButtons[2].setSelected(true);
        saved.mergeCheck.setSelected(true);
        saved.snmpDataTypeCheck.setSelected(true);
        saved.addPduCheck.setSelected(true);
        w.getExcludedClasses(saved).add("AgentMib");
        saved.saveProject(project);

        w loaded = newDialog();
        // Checked before loading, so the assertion shows that loading clears an option the project
        // has off instead of leaving it as it was.
        loaded.prefixCheck.setSelected(true);
        loaded.loadProject(project);
        assertEquals("com.example.agent", loaded.packageNameField.getText());
        assertEquals(src.getPath(), loaded.directoryField.getText());
        assertEquals("/tmp/classes", loaded.compilerOutputField.getText());
        assertEquals("Acme", loaded.objectNameDomainField.getText());
        assertEquals("/m/A-MIB.txt, /m/B-MIB.txt", loaded.mibFilesField.getText());
        assertEquals("/j/a.jar" + File.pathSeparator + "/j/b.jar", loaded.jarFilesField.getText());
        assertEquals(2, w.getAgentTypeIndex(loaded));
        assertFalse(loaded.prefixCheck.isSelected());
        assertTrue(loaded.mergeCheck.isSelected());
        assertFalse(loaded.presetCheck.isSelected());
        assertTrue(loaded.snmpDataTypeCheck.isSelected());
        assertTrue(loaded.addPduCheck.isSelected());
        assertEquals("[AgentMib]", w.getExcludedClasses(loaded).toString());
        // Loading makes sourceDirectory the absolute package folder under the directory and
        // creates that folder.
        File pkgDir = new File(src, "com/example/agent");
        assertEquals(pkgDir.getAbsolutePath(), w.sourceDirectory);
        assertTrue(pkgDir.isDirectory());

        // the next project has no exclusions of its own
        Files.write(project.toPath(), ("version=4.1\ndirectory=" + src.getPath() + "\n").getBytes());
        loaded.loadProject(project);
        assertTrue(w.getExcludedClasses(loaded).isEmpty());
    }

    /**
     * A project without a version (before 4.1) turns addPdu on when it lacks the key, a newer one
     * off; an empty domain falls back to the default; a bad agent type stops the loading there.
     */
    @Test
    public void loadRules() throws Exception {
        File src = tmp.newFolder("src");
        File project = new File(tmp.getRoot(), "old.prj");
        // No version key marks a project from before 4.1. objectNameDomain is present but empty.
        Files.write(project.toPath(), ("packageName=p\ndirectory=" + src.getPath() + "\nobjectNameDomain=\n").getBytes());
        w dlg = newDialog();
        dlg.loadProject(project);
        assertTrue(dlg.addPduCheck.isSelected());
        assertEquals("ExampleCo", dlg.objectNameDomainField.getText());

        Files.write(project.toPath(), ("version=4.1\ndirectory=" + src.getPath() + "\n").getBytes());
        dlg = newDialog();
        // Checked beforehand, so the assertion proves that loading turns it off.
        dlg.addPduCheck.setSelected(true);
        dlg.loadProject(project);
        assertFalse(dlg.addPduCheck.isSelected());

        // merge comes before the agent type and is applied; agentType 7 is past the three buttons,
        // so excludedClasses is never applied.
        Files.write(project.toPath(), ("version=4.1\nmerge=yes\nagentType=7\nexcludedClasses=Agent\n").getBytes());
        dlg = newDialog();
        dlg.loadProject(project);
        assertTrue(dlg.mergeCheck.isSelected());
        assertTrue(w.getExcludedClasses(dlg).isEmpty());
    }
}
