/*
 * Keeps an in-memory device library of named groups holding devices, loaded once from
 * DeviceLibraryTree.xml under the application home's devices directory when the class initializes.
 * Three static collections share that state: deviceGroups gives the order written back to the XML,
 * while nameToGroup and nameToDevice serve lookups, and the mutators keep them in step. Adding,
 * modifying or removing a device also copies or deletes its data and icon files under devices/data
 * and devices/images, and saveDeviceLibrary then rewrites the whole XML from deviceGroups. Paths
 * are held absolute in memory and written relative to the devices directory, with resolvePath and
 * toRelativePath converting between the two.
 */
package com.fenbetix.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.dom4j.DocumentException;
import org.dom4j.Element;

import com.fenbetix.protocol.snmp.SnmpTypes;

public class DeviceLibrary
{
    private static Logger logger = Logger.getLogger(DeviceLibrary.class.getName());
    /**
     * Subdirectory of the application home that holds the library XML plus the data, images and
     * script folders that most paths here are built from.
     */
    private static String deviceDirName = "devices"; // devices
    /**
     * the device xml file
     */
    public static String DEVICE_LIBRARY_FILE = "DeviceLibraryTree.xml";

    /**
     * Group order here is the order saveDeviceLibrary writes; addGroup and removeGroup update it
     * together with nameToGroup.
     */
    private static ArrayList<DeviceGroup> deviceGroups = new ArrayList<DeviceGroup>();
    /**
     * Both maps are LinkedHashMaps, so iteration follows insertion order, which getDevices hands
     * back for nameToDevice.
     */
    private static Map<String, DeviceGroup> nameToGroup = new LinkedHashMap<String, DeviceGroup>();
    /**
     * Keyed by device name across all groups, so two devices of the same name in different groups
     * leave only the later one here while both stay in their groups.
     */
    private static Map<String, Device> nameToDevice = new LinkedHashMap<String, Device>();

    static {
        // load device list
        try {
            // Runs once, on first use of the class; any failure is only logged, leaving the
            // collections empty or partly filled rather than stopping class loading.
            Element root = XmlUtil.read(getDeviceLibraryPath()).getRootElement();

            loadGroups(root);
        } catch (FileNotFoundException e) {
            logger.error("Device Library Tree File does not exist.:",e);
        } catch (DocumentException e) {
            logger.error("Parse Device Library XML Error;",e);
        }catch (IOException e) {
            logger.error("IO Exception Occurred,",e);
        } catch (Exception e) {
            logger.error("Error",e);
        }
    }

    private static String getDeviceLibraryPath()
    {
        // Example: with app home /opt/app this yields /opt/app/devices/DeviceLibraryTree.xml;
        // saves write to the same path that loading reads.
        return SnmpTypes.getAppHomeDirectory() + "/" + deviceDirName + "/"
                + DEVICE_LIBRARY_FILE;
    }

    /**
     *
     * @param root Element
     */
    private static void loadGroups(Element root)
    {
        // Only direct Group children of the root are read, in document order, which becomes the
        // order of deviceGroups.
        Iterator iter = (Iterator) root.elements("Group").iterator();

        while (iter.hasNext()) {
            Element provEl = (Element) iter.next();
            List devLst = provEl.elements("Device");
            DeviceGroup group = new DeviceGroup(provEl.attributeValue("name"));
            // groupN is recorded on each device as its group name, the key that removeDevice and
            // addDevice later use to find the group in nameToGroup.
            String groupN = XmlUtil.getAttributeValue(provEl, "name");

            try
            {
                // One try covers all devices of a group: an exception stops the rest of that
                // group's devices, yet the group is still registered below with the devices added
                // so far.
                for (Iterator iterator = devLst.iterator(); iterator.hasNext();) {
                    Element devElem = (Element) iterator.next();
                    String devName = devElem.attributeValue("name");
                    String dataFiles = devElem.attributeValue("dataFile");
                    String iconFile = devElem.attributeValue("iconFile");
                    String displayName = devElem.attributeValue("displayName");
                    Device dev = new Device(devName,groupN);
                    dev.setDisplayName(displayName);
                    // A dataFile attribute is kept only when it resolves to an existing file;
                    // otherwise no data path is set on the device here. Example:
                    // /data/Cisco/Cisco.xml that is not found as given resolves to
                    // <home>/devices/data/Cisco/Cisco.xml.
                    if (dataFiles != null && dataFiles.trim().length() > 0) {
                        dataFiles = resolvePath(dataFiles);
                        if (dataFiles != null) {
                            File f = new File(dataFiles);
                            if (f.exists())
                                dev.setDataFiles(f.getAbsolutePath());
                        }
                    }

                    // An icon path that resolves but does not exist on disk is stored as null, so
                    // the device ends up with no icon.
                    if (iconFile != null && iconFile.trim().length() > 0
                            && resolvePath(iconFile) != null) {
                        File f1 = new File(resolvePath(iconFile));
                        dev.setIconFile( (f1.exists()) ? f1.getAbsolutePath() : null);
                    }
                    group.addDevice(dev);
                    // A repeated device name overwrites the earlier entry here.
                    nameToDevice.put(devName, dev);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            nameToGroup.put(group.getGroupName(), group);
            deviceGroups.add(group);
        }
    }

    /**
     * Returns the absolute form of path if it exists as given; otherwise path is appended to the
     * devices directory with no separator added, so it must begin with '/', and that result is
     * returned without checking that it exists, leaving callers to test it.
     */
    private static String resolvePath(String path)
    {
        File file = new File(path);
        if (!file.exists()) {
            // path = "/data/Cisco/Cisco.xml"
            String newPath = SnmpTypes.getAppHomeDirectory() + "/"
                    + deviceDirName + path;
            try
            {
                return new File(newPath).getAbsolutePath();
            }
            catch (Exception ex1)
            {
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * to relative path, it will remove prefix based on deviceDirName, eg:
     * C:/apps/devices/data/cisco.xml will return /data/cisco.xml
     * @return String
     * @param path String
     */
    private static String toRelativePath(String path)
    {
        if (path == null)
            return "";

        String prefix = SnmpTypes.getAppHomeDirectory() + "/" + deviceDirName;

        if (path.indexOf(prefix) == 0) {
            return path.substring(prefix.length());
        }

        return path;

    }

    /**
     * Save the device library
     */
    public static void saveDeviceLibrary()
    {
        saveDeviceLibrary(deviceGroups);
    }

    /**
     * Save the device group list
     * @param devGroups List
     */
    public static void saveDeviceLibrary(List<DeviceGroup> devGroups) {
        if (devGroups == null)
            return;

        // An empty or null list writes nothing, so the file on disk keeps its previous contents.
        if (devGroups.size() > 0) {
        	String libFile = getDeviceLibraryPath();
        	try {
				// The whole tree is rewritten from scratch on every save; each attribute is set
				// before the printElement call that emits its element, and goDown and goUp bracket
				// a group's Device children.
				XmlWriter xmlWriter = new XmlWriter(libFile);
				xmlWriter.printElement("DeviceLibraryTree");
				xmlWriter.goDown();
				for (DeviceGroup group : devGroups) {
					xmlWriter.setAttribute("name", group.getGroupName());
					xmlWriter.printElement("Group");
					xmlWriter.goDown();
					List<Device> devs = group.getDevices();
					for (Device dev : devs ) {
						xmlWriter.setAttribute("name", dev.getDeviceName());
						xmlWriter.setAttribute("displayName", dev.getDisplayName());
						// Paths go out relative to the devices directory so that a later load
						// through resolvePath finds them again; null paths are written as empty
						// strings.
						xmlWriter.setAttribute("dataFile", toRelativePath(dev.getDataFiles()));
						xmlWriter.setAttribute("iconFile", toRelativePath(dev.getIconFile()));
						xmlWriter.printElement("Device");
					}
					xmlWriter.goUp();
				}
				xmlWriter.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
            
        }
    }

    /**
     * Remove a device from the device list
     * @param dev Device
     */
    public static void removeDevice(Device dev) {
        // The group comes from the device's own group name, and nothing happens unless the group
        // actually removed a device. The library is saved before the files are deleted, and
        // deletion uses the device passed in rather than the one returned.
        if (dev == null)
            return;
        DeviceGroup group = (DeviceGroup)nameToGroup.get(dev.getGroupName());
        if (group == null)
            return;
        Device removed = group.removeDevice(dev);
        if (removed == null)
            return;
        // Keyed by the removed entry's name, which is the one the group held.
        nameToDevice.remove(removed.getDeviceName());

        saveDeviceLibrary();

        // remove data files associated with the device
        deleteDeviceFiles(dev);
    }

    /**
     * Remove the device with specified device name
     * @param deviceName String
     */
    public static void removeDevice(String deviceName) {
        // Exact-case lookup; an unknown name is ignored.
        Device dev = (Device)nameToDevice.get(deviceName);
        if (dev == null)
            return;
        removeDevice(dev);
    }

    public static void removeGroup(String groupName) {
        DeviceGroup group = (DeviceGroup) nameToGroup.get(groupName);
        if (group == null)
            return;
        removeGroup(group);
    }

    /**
     * Each successful removeDevice call saves the library and deletes that device's files, and the
     * final save here records the group's own removal, so a group of n devices costs n+1 full
     * writes.
     */
    public static void removeGroup(DeviceGroup group) {
        if (group == null)
            return;
        List devLst = group.getDevices();

        // getDevices returns a copy, so removeDevice can remove from the group while this walks it.
        for (Iterator iter = devLst.iterator(); iter.hasNext(); ) {
        	Device dev = (Device)iter.next();
            removeDevice(dev);
        }
        deviceGroups.remove(group);
        nameToGroup.remove(group.getGroupName());
        saveDeviceLibrary();
    }

    /**
     * NOTE:you need first check if the device already exists before call this method
     * @param dev Device
     */
    public static void addDevice(Device dev) {
        // dev must not be null, and a device whose group name is not registered is silently
        // dropped.
        DeviceGroup group = (DeviceGroup) nameToGroup.get(dev.getGroupName());
        if (group == null)
            return;
        group.addDevice(dev);
        nameToDevice.put(dev.getDeviceName(), dev);
        // Copying rewrites dev's data and icon paths to the copies inside the devices directory,
        // so it has to come before the save for the XML to record those paths.
        copyDeviceFiles(dev);
        saveDeviceLibrary();
    }

    /**
     * Deletes the data file at the device's recorded path, then the whole
     * devices/data/<deviceName> directory, which covers the copy made by copyDataFile.
     */
    private static void deleteDeviceFiles(Device dev)
    {
        if (dev == null)
            return;

        String dataFile = dev.getDataFiles();

        String devDir = SnmpTypes.getAppHomeDirectory() + "/" + deviceDirName;

        if (dataFile != null && dataFile.length() > 0) // eg: devices/data/MyDevice/MyDevice.xml
        {
            File f = new File(dataFile);
            if (f.exists())
                f.delete(); // delete data xml file
        }
        // Reused to hold the per-device data directory, e.g. <home>/devices/data/Edge1.
        dataFile = devDir + "/data"+"/"+dev.getDeviceName();

        File pluginDir = new File(dataFile);// devices/data/MyDevice
        if (pluginDir == null)
            return;

        if (pluginDir.exists()) {
            deleteRecursively(pluginDir);
        }

        String iconFile = dev.getIconFile();

        if (iconFile == null)
            return;

        int lastIndex = iconFile.length();

        if (lastIndex <= 0)
            return;

        // Builds the _32 variant by inserting the suffix before the last dot: images/Edge1.png
        // gives images/Edge1_32.png; with no dot, or only a leading one, the suffix is appended.
        lastIndex = iconFile.lastIndexOf("."); // eg: devices/images/MyDevice_32.png

        File icon16 = null;
        File icon32 = null;
        String icon16Path = null;

        if (lastIndex > 0)
        {
            icon16Path = iconFile.substring(0, lastIndex)
            + "_32" + iconFile.substring(lastIndex);
        }
        else
        {
            icon16Path = iconFile + "_32";
        }

        icon16 = new File(iconFile);

        // icon files are checked but kept
        if (icon16.exists())
        {
        }

        icon32 = new File(icon16Path);
        if (icon32.exists())
        {
        }

        return;
    }

    /**
     * Depth-first: children go before their directory because File.delete fails on a non-empty
     * directory. A path that is neither file nor directory, such as one that does not exist, is
     * left alone.
     */
    private static void deleteRecursively(File file)
    {
        if (file == null)
            return;
        if (file.isFile())
        {
            file.delete();
            return;
        }
        if (!file.isDirectory())
            return;
        File[] lst = file.listFiles();
        for (int i = 0, len = lst.length; i < len; i++)
            deleteRecursively(lst[i]);

        file.delete();
        return;
    }

    private static void copyDeviceFiles(Device dev)
    {
        if (dev == null)
            return;

        // Data first, then icon; each rewrites the matching path on dev to its library copy.
        copyDataFile(dev);

        copyIconFile(dev);
    }

    private static void copyDataFile(Device dev)
    {
        copyDataFile(dev,false);
    }

    /**
     * Copies the device's data file to <home>/devices/data/<name>/<name>.xml, creating the
     * directory, and points the device at the copy; a null or empty path is normalized to "".
     * Example: Edge1 with /tmp/x.xml ends up with <home>/devices/data/Edge1/Edge1.xml.
     */
    private static void copyDataFile(Device dev,boolean copyAll)
    {
        try
        {

            // first copy dataFile to devices dir
            String dataFile = dev.getDataFiles();
            String devDir = SnmpTypes.getAppHomeDirectory() + "/"
                    + deviceDirName;

            if (dataFile == null || dataFile.length() <= 0)
            {
                dev.setDataFiles("");
            }
            else
            {
                File newDir1 = new File(devDir + "/" + "data"+"/"+dev.getDeviceName());
                newDir1.mkdirs();

                // copy dataFile
                File srcFile1 = new File(dev.getDataFiles());

                String filePath2 = newDir1.getAbsolutePath() + "/"
                        + dev.getDeviceName() + ".xml";
                File distFile1 = new File(filePath2);
                boolean needCopy = true;

                // Copying is skipped only when the destination exists and the device already names
                // it by that exact absolute string, which avoids copying a file onto itself;
                // copyAll forces the copy anyway.
                if (distFile1.exists())
                {
                    String s1 = dev.getDataFiles();
                    String s2 = distFile1.getAbsolutePath();
                    needCopy = (!s1.equals(s2));
                }

                if (needCopy)
                {
                    FileUtil.copyFile(srcFile1, distFile1);
                }
                else if (copyAll)
                {
                    FileUtil.copyFile(srcFile1, distFile1);
                }

                dev.setDataFiles(distFile1.getAbsolutePath());
            }
        }
        catch (IOException e)
        {
            // The device's path is only updated after a successful copy, so on failure it keeps
            // its earlier value.
            e.printStackTrace();
        }
    }

    private static void copyIconFile(Device dev)
    {
        copyIconFile(dev, false);
    }

    /**
     * Copies the icon into <home>/devices/images twice, as <name><ext> and <name>_32<ext>, and
     * points the device at the first; the _32 copy is found only by that naming rule. Example:
     * /tmp/router.png for Edge1 gives images/Edge1.png and images/Edge1_32.png.
     */
    private static void copyIconFile(Device dev, boolean copyAll)
    {
        try
        {
            // copy iconFile to devices dir
            String devDir = SnmpTypes.getAppHomeDirectory() + "/"
                    + deviceDirName;

            String iconFile = dev.getIconFile();
            if (iconFile == null || iconFile.length() <= 0)
                return;

            File iconFile16 = new File(iconFile);

            String fName = null;
            String extName = null;
            if (iconFile16 != null && iconFile16.exists())
            {
                fName = iconFile16.getName(); // eg: icon.png
                // The extension comes from the last dot past the first character, so router.png
                // gives .png while .hidden or README give none.
                if (fName.lastIndexOf(".") > 0)
                {
                    extName = fName.substring(fName.lastIndexOf(".")); // eg: .png
                }
                else
                {
                    extName = "";
                }
            }

            // fName stays null when the source icon is missing on disk, and the device's icon path
            // is then left as it was.
            if (fName == null)
                return;

            // eg: devices/images/MyDevice
            String fNamePre1 = devDir + "/" + "images" + "/" + dev.getDeviceName();

            String fNamePre2 = fNamePre1 + "_32"; // eg: devices/images/MyDevice_32

            String newFile16 = fNamePre1 + extName;

            File newFile16_2 = new File(newFile16);
            boolean needCopyIcon16 = false;

            if (!newFile16_2.exists())
                needCopyIcon16 = true;
            else
            {
                // As with data files, an existing copy is skipped only when the source already is
                // that copy, compared by absolute path.
                String s1 = iconFile16.getAbsolutePath();
                String s2 = newFile16_2.getAbsolutePath();
                if (!s1.equals(s2))
                {
                    needCopyIcon16 = true;
                }
            }

            if (needCopyIcon16)
            {
                FileUtil.copyFile(iconFile16, newFile16_2);
            }
            else if (copyAll)
            {
                FileUtil.copyFile(iconFile16, newFile16_2);
            }

            // first set Icon16Path
            dev.setIconFile(newFile16_2.getAbsolutePath());

            // eg: devices/images/MyDevice_32.png
            String usThirIconPath = fNamePre2 + extName;

            File usThirIcon = new File(usThirIconPath);

            File orgFile = iconFile16;

            // The _32 copy is refreshed whenever it is missing, the main copy was just made, or
            // copyAll is set.
            if (!usThirIcon.exists() || needCopyIcon16 || copyAll)
            {
                File distFile = usThirIcon;
                File srcFile = orgFile;

                FileUtil.copyFile(srcFile, distFile);
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Add a device group into the GroupList
     * @param groupName String
     */
    public static void addGroup(String groupName) {
        DeviceGroup groupLst = new DeviceGroup(groupName);
        addGroup(groupLst);
    }

    /**
     * Add a device group into the device list
     * @param group DeviceGroup
     */
    public static void addGroup(DeviceGroup group) {
        // A name already present is ignored, keeping group names unique in nameToGroup; otherwise
        // the group is appended and the library saved.
        if (group == null)
            return;
        boolean exist =  groupExists(group.getGroupName());
        if (exist)
            return;
        deviceGroups.add(group);
        nameToGroup.put(group.getGroupName(), group);
        saveDeviceLibrary();
    }

    /**
     *@return Map
     */
    public static Map<String, DeviceGroup> getNameToGroup()
    {
        // Returns the live map, not a copy; changes made through it bypass saveDeviceLibrary and
        // the other collections.
        return nameToGroup;
    }

    /**
     * @return ArrayList
     */
    public static ArrayList<DeviceGroup> getDeviceLibrary()
    {
        // The live list that saveDeviceLibrary() writes out.
        return deviceGroups;
    }

    /**
     *@return Map
     */
    public static Map<String, Device> getNameToDevice()
    {
        // The live map as well.
        return nameToDevice;
    }

    /**
     * Get all devices in the current library
     * @return Vector
     */
    public static Vector<Device> getDevices() {
        // A fresh Vector on each call, in nameToDevice insertion order; the Device objects in it
        // are the library's own.
        Vector<Device> result = new Vector<Device>();
        result.addAll(nameToDevice.values());
        return result;
    }

    public static Device getDeviceByName(String devName) {
        return (Device) nameToDevice.get(devName);
    }

    /**
     * Check if a device exists by specified name, the device name will be case insensitive
     * @param deviceName String
     * @return boolean
     */
    public static boolean deviceExists(String deviceName) {
        // An exact match is tried first, then a linear case-insensitive scan; getDeviceByName
        // stays case-sensitive, so deviceExists("edge1") can be true while
        // getDeviceByName("edge1") returns null for a device named Edge1.
        if (getDeviceByName(deviceName) != null)
            return true;

        //case insensitive
        boolean result = false;
        for (Iterator iter = nameToDevice.keySet().iterator(); iter.hasNext(); ) {
            String name = (String) iter.next();
            if (name.equalsIgnoreCase(deviceName)) {
                result = true;
                break;
            }
        }

        return result;
    }

    public static boolean groupExists(String groupName) {
        return getGroup(groupName) != null;
    }

    public static DeviceGroup getGroup(String grpName) {
        return (DeviceGroup) nameToGroup.get(grpName);
    }

    /**
     * You should add a device into the library if the device does not exists first
     * @param modifiedDevice
     * @param libraryDevice the device held in the library tree
     */
    public static Device modifyDevice(Device modifiedDevice,Device libraryDevice)
    {
    	// Returns null and changes nothing when either argument is null. Otherwise each differing
    	// field is carried over, the library is saved once if anything changed, and modifiedDevice
    	// is returned with its paths pointing at the library copies. Its display name must be
    	// non-null, and its device name decides where copies land.
    	boolean needSave = false;
        if (modifiedDevice == null)
        	return null;
        
        if (libraryDevice != null)
        {
            // The modified device's files are copied into the library, and the library device then
            // takes over the modified device's paths.
            if (modifiedDevice.getDataFiles() != null && !modifiedDevice.getDataFiles().equals(libraryDevice.getDataFiles()))
            {
            	needSave = true;
            	copyDataFile(modifiedDevice);
            	libraryDevice.setDataFiles(modifiedDevice.getDataFiles());
                
            } 
            if (modifiedDevice.getIconFile() != null && !modifiedDevice.getIconFile().equals(libraryDevice.getIconFile()))
            {
            	needSave = true;
            	copyIconFile(modifiedDevice);
            	libraryDevice.setIconFile(modifiedDevice.getIconFile());
            }
            // if displayName changed
            if (!modifiedDevice.getDisplayName().equals(libraryDevice.getDisplayName()))
            {
            	needSave = true;
            	// set library device with modified device's displayName
                libraryDevice.setDisplayName(modifiedDevice.getDisplayName());
            }
            
            if(needSave)
            	saveDeviceLibrary();
            return modifiedDevice;
        }
  
        return null;
    }


    /**
     * Return the script file(use to install data and icon file)
     * @return String
     */
    public static String getScriptFile()
    {
        // Returns the path preceded by a space and wrapped in double quotes, e.g. a space then
        // "/opt/app/devices/data/script/AdapterConfiguration.vbs", or null when it is missing or
        // not a regular file.
        String devDir = SnmpTypes.getAppHomeDirectory() + "/" + deviceDirName;

        String scriptFile = devDir + "/data/script/AdapterConfiguration.vbs";

        File file = new File(scriptFile);

        if(file.exists() && file.isFile())
        {
        	return " \"" + file.getAbsolutePath() + "\"";
        }else
        {
        	return null;
        }
    }
}
