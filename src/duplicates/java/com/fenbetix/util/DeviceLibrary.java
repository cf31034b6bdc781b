/*
 * Keeps an in-memory catalogue of device groups and their devices, read once from an XML tree file
 * under the application home's devices directory when the class is first used, and written back to
 * that file after each change. Groups are held in an ordered list and a name map, and devices in a
 * name map; the add, remove and modify methods update these static collections together and then
 * save. Adding or modifying a device copies its data and icon files into the library's data and
 * images directories and repoints the device at the copies, while removing one saves the tree
 * before deleting its data files.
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

import com.fenbetix.protocol.snmp.AppHome;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class DeviceLibrary {
    private static Logger logger = Logger.getLogger(DeviceLibrary.class.getName());
	
    /**
     * Subdirectory of the application home that holds the tree file and also serves as the base
     * for the data and images directories.
     */
    private static String deviceDirectory = "devices";
    public static String DEVICE_LIBRARY_FILE = "DeviceLibraryTree.xml";
    
    /**
     * Groups in file order; saving walks this list, so its order is the order written back.
     */
    private static ArrayList deviceLibrary = new ArrayList();
    /**
     * LinkedHashMap keeps groups in insertion order for callers that iterate the map.
     */
    private static Map groupsByName = new LinkedHashMap(); 
    /**
     * Keyed by device name across all groups, so two devices with the same name in different
     * groups share one entry and the later one wins.
     */
    private static Map devicesByName = new LinkedHashMap(); 
    
    static {
    	// Runs once at class initialisation; any failure is only logged, leaving the collections
    	// empty or partly filled.
    	try {
    		Document document = XmlUtil.read(libraryFilePath());
            Element root = document.getRootElement();
            loadLibrary(root);
    	} catch(FileNotFoundException e) {
            logger.error("Device Library Tree File does not exist.:", e);    		
    	} catch(DocumentException e) {
            logger.error("Parse Device Library XML Error;", e);    		
    	} catch(IOException e) {
             logger.error("IO Exception Occurred,", e);   		
    	} catch(Exception e) {
            logger.error("Error", e);    		
    	} 
    }
    
    private static String libraryFilePath() {
    	// With home "/opt/app" this gives "/opt/app/devices/DeviceLibraryTree.xml".
    	return AppHome.getAppHomeDirectory() + "/" + deviceDirectory + "/" + DEVICE_LIBRARY_FILE;
    }
    
    /**
     * Builds one DeviceGroup per Group element and one Device per nested Device element,
     * registering each in the list and both maps.
     */
    private static void loadLibrary(Element rootElement) {
        List deviceGroups = rootElement.elements("Group");
        for (Iterator it = deviceGroups.iterator(); it.hasNext(); ) {
        	Element group = (Element) it.next();
        	List devices = group.elements("Device");
        	DeviceGroup deviceGroup = new DeviceGroup(group.attributeValue("name"));
        	String groupName = XmlUtil.getAttributeValue(group, "name");
        	// An exception here stops the remaining devices of this group, but the group is still
        	// registered below with the devices added so far.
        	try{
            for (Iterator iterator = devices.iterator(); iterator.hasNext(); ) {
            	Element deviceElement = (Element) iterator.next();
            	String deviceName = deviceElement.attributeValue("name");
            	String deviceFile = deviceElement.attributeValue("dataFile");
            	String iconFile = deviceElement.attributeValue("iconFile");
            	String displayName = deviceElement.attributeValue("displayName");
                
            	Device device = new Device(deviceName, groupName);
            	device.setDisplayName(displayName);
            	// A data file is recorded only when its resolved path exists on disk; otherwise
            	// the device keeps no data file.
            	if(deviceFile != null && deviceFile.trim().length() > 0) {
            		String relativePath = resolvePath(deviceFile);
            		if(relativePath != null) {
                		File dataFile = new File(relativePath);
                		if(dataFile.exists()) {
                			String dataFilePath = dataFile.getAbsolutePath();
                			device.setDataFiles(dataFilePath);
                		}
            		} 
            	}
            	if(iconFile != null && iconFile.trim().length() > 0) {
            		if(resolvePath(iconFile) != null) {
                		File iconFileObject =  new File(resolvePath(iconFile));
                		// Cleared first so that a resolved but missing icon is stored as null
                		// rather than as a dangling path.
                		iconFile = null;
                		if(iconFileObject.exists()) {
                			iconFile = iconFileObject.getAbsolutePath();
                		}
                		device.setIconFile(iconFile);
            		}
            	}
            	deviceGroup.addDevice(device);
            	devicesByName.put(deviceName, device);
            }
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        	// A repeated group name replaces the earlier entry in the map while both groups stay
        	// in the list.
        	groupsByName.put(deviceGroup.getGroupName(), deviceGroup);
        	deviceLibrary.add(deviceGroup);
        }
    }
    

    
    /**
     * Returns an existing path as its absolute form; otherwise the path is appended directly to
     * home plus "/devices" with no separator, so a stored "/images/R1.png" becomes
     * "<home>/devices/images/R1.png". That fallback path is not checked for existence here.
     */
    private static String resolvePath(String path) {
    	File file = new File(path);
    	if(!file.exists()) {
    		String relativePath = AppHome.getAppHomeDirectory() + "/" + deviceDirectory + path;
    		try {
    			file = new File(relativePath);
    			return file.getAbsolutePath();
    		} catch(Exception e) {
    			return null;
    		}
    	} else {
    		return file.getAbsolutePath();
    	}
    }
    
    /**
     * Inverse of resolvePath: "<home>/devices/data/R1/R1.xml" becomes "/data/R1/R1.xml", paths
     * outside that prefix are kept whole, and null becomes an empty string.
     */
    private static String relativeToAppDir(String path) {
    	String attributePrefix = AppHome.getAppHomeDirectory() + "/" + deviceDirectory;
    	String relativePath = "";
    	if(null == path) {
    		return relativePath;
    	}
    	if(path.indexOf(attributePrefix) == 0) {
    		relativePath = path.substring(attributePrefix.length());
    	} else {
    		relativePath = path;
    	}
    	return relativePath;
    }
    
    public static void saveDeviceLibrary() {
    	saveDeviceLibrary(deviceLibrary);
    }
    
    /**
     * A null or empty list writes nothing, so the existing file stays as it was.
     */
    public static void saveDeviceLibrary(List deviceGroups) {
    	if(null == deviceGroups) {
    		return;
    	}
    	if(deviceGroups.size() > 0) {
    		String filePath = libraryFilePath();
    		try {
				XmlWriter writer = new XmlWriter(filePath);
				writer.printElement("DeviceLibraryTree");
				
				writer.goDown();
				for(Iterator iterator = deviceGroups.iterator(); iterator.hasNext(); ) {
					DeviceGroup deviceGroup = (DeviceGroup)iterator.next();
					// Attributes are set before each printElement call that emits the element, and
					// goDown/goUp nest the Device elements inside their Group.
					writer.setAttribute("name", deviceGroup.getGroupName());
					writer.printElement("Group");
	
					writer.goDown();
					List deviceList = deviceGroup.getDevices();
					for(Iterator it = deviceList.iterator(); it.hasNext(); ) {
						Device device = (Device)it.next();
						writer.setAttribute("name", device.getDeviceName());
						writer.setAttribute("displayName", device.getDisplayName());
						// Absolute library paths are stored relative to the devices directory so
						// loading can rebuild them through resolvePath.
						writer.setAttribute("dataFile", relativeToAppDir(device.getDataFiles()));
						writer.setAttribute("iconFile", relativeToAppDir(device.getIconFile()));
						writer.printElement("Device");
					}
					writer.goUp();
				}
				writer.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * Does nothing unless the device's group is registered and actually held the device.
     */
    public static void removeDevice(Device device) {
    	if(null == device) {
    		return;
    	}
    	DeviceGroup deviceGroup = (DeviceGroup)groupsByName.get(device.getGroupName());
    	if(null == deviceGroup) {
    		return;
    	}
    	
    	Device deletedDevice = deviceGroup.removeDevice(device);
    	if(null == deletedDevice) {
    		return;
    	}
    	devicesByName.remove(deletedDevice.getDeviceName());
    	// The tree is saved before the device's files are deleted.
    	saveDeviceLibrary();
    	deleteDeviceFiles(device);
    }
    
    public static void removeDevice(String deviceName) {
    	Device device = (Device)devicesByName.get(deviceName);
    	if(null == device) {
    		return;
    	}
    	removeDevice(device);
    }
    
    public static void removeGroup(String groupName) {
    	DeviceGroup group = (DeviceGroup)groupsByName.get(groupName);
    	if(null == group) {
    		return;
    	}
    	removeGroup(group);
    }
    
    /**
     * Each device goes through removeDevice, which saves and deletes files per device; the group
     * is then dropped from the list and map and the tree saved once more.
     */
    public static void removeGroup(DeviceGroup group) {
    	if(null == group) {
    		return;
    	}
    	List devices = group.getDevices();
    	for(Iterator iterator = devices.iterator(); iterator.hasNext(); ) {
    		removeDevice((Device)iterator.next());
    	}
    	deviceLibrary.remove(group);
    	groupsByName.remove(group.getGroupName());
    	saveDeviceLibrary();
    }
    
    /**
     * A device whose group is not registered is ignored and nothing is saved.
     */
    public static void addDevice(Device device) {
    	String groupName = device.getGroupName();
    	DeviceGroup group = (DeviceGroup)groupsByName.get(groupName);
    	if(null == group) {
    		return;
    	}
    	group.addDevice(device);
    	devicesByName.put(device.getDeviceName(), device);
    	// Files are copied before saving so the written paths point at the library copies.
    	copyIconFileIfNeeded(device);
    	saveDeviceLibrary();
    }
    
	/**
	 * Deletes the device's data file and its "data/<name>" directory; icon paths are derived but
	 * the icons are not deleted.
	 */
	private static void deleteDeviceFiles(Device device) {
		if (device == null)
			return;
		String filePath = null;
		filePath = device.getDataFiles();

		File f = null;
		String libFilePath = AppHome.getAppHomeDirectory() + "/" + deviceDirectory;

		if (filePath != null && filePath.length() > 0) {
			f = new File(filePath);
			if (f.exists()) {
				f.delete();// delete the data(xml) file
			}
		}

		String dataDir = libFilePath + "/" + "data" + "/" + device.getDeviceName();
		f = new File(dataDir);
		if (f != null && f.exists()) {
			deleteRecursively(f);
		}
		String iconFilePath = device.getIconFile();

		if (iconFilePath == null || iconFilePath.length() <= 0) {
			return; // no icons to delete
		}
		String iconFile32Path = null;

		// For "images/R1.png" the last dot gives "images/R1_32.png"; a name with no dot past the
		// first character just gets "_32" appended.
		int lastDot = iconFilePath.lastIndexOf(".");

		if (lastDot > 0) {
			iconFile32Path = iconFilePath.substring(0, lastDot) + "_32" + iconFilePath.substring(lastDot);
		} else {
			iconFile32Path = iconFilePath + "_32";
		}

		f = new File(iconFilePath);
		if (f.exists()) {
			// icon files are left in place
		}

		f = new File(iconFile32Path);
		if (f.exists()) {
			// icon files are left in place
		}
	}
	
	/**
	 * Files are deleted directly; directories are emptied depth-first and then deleted themselves.
	 */
	private static void deleteRecursively(File dir) {
		if(dir == null) return;
		
		if(dir.isFile()) {
			dir.delete();
			return;
		}		
		if(!dir.isDirectory()) return;	
		File[] files = dir.listFiles();
		for(int k=0, maxK = files.length; k<maxK;k++) {
			deleteRecursively(files[k]);
		}
		dir.delete();
		return;
	}

    /**
     * Copies both the data file and the icon into the library, the data file first.
     */
    private static void copyIconFileIfNeeded(Device device) {
    	if(null == device) {
    		return;
    	}
    	copyDataFile(device);
    	copyIconFile(device);
    }

    private static void copyDataFile(Device device){
    	copyDataFileIfNeeded(device, false);
    }
    
    /**
     * Copies the data file to "<home>/devices/data/<name>/<name>.xml" and points the device at the
     * copy; a null or empty data file is stored as "".
     */
    private static void copyDataFileIfNeeded(Device device, boolean update){
    	try{
    		String dataFile = device.getDataFiles();
    		String attributePrefix = AppHome.getAppHomeDirectory() + "/" + deviceDirectory;
    		if (dataFile != null && dataFile.length() > 0)
    		{
    			File f = new File(attributePrefix + "/" + "data" + "/" + device.getDeviceName());
    			f.mkdirs();
    			File dataDstFile = new File(f.getAbsolutePath() + "/" + device.getDeviceName() + ".xml");
    			File dataOrgFile = new File(device.getDataFiles());
    			// Copies when the target is missing or the source is a different file; the update
    			// branch is reached only when the source already is the target.
    			if (!dataDstFile.exists() || !device.getDataFiles().equals(dataDstFile.getAbsolutePath()))
    			{
        			ImageUtil.copyFile(dataOrgFile, dataDstFile);
    			}
    			else if(update) 
    			{
        			ImageUtil.copyFile(dataOrgFile, dataDstFile);
    			}
    			device.setDataFiles(dataDstFile.getAbsolutePath());
    		}
    		else
    			device.setDataFiles("");
    	}catch(IOException ioException)
    	{
    		ioException.printStackTrace();
    	}
    }
    
    private static void copyIconFile(Device device){
    	copyIconFileIfNeeded(device, false);
    }
    
    /**
     * Copies an existing icon to "<home>/devices/images/<name><ext>" and "<name>_32<ext>" and
     * points the device at the first; a missing source leaves the device's icon path unchanged.
     */
    private static void copyIconFileIfNeeded(Device device, boolean update) {
        try {
        	String attributePrefix = AppHome.getAppHomeDirectory() + "/" + deviceDirectory;
        	String iconFilePath = device.getIconFile();
        	String extension = null;
        	if(iconFilePath!=null && iconFilePath.length() >0)
        	{
        		File imageFile = new File(iconFilePath);
        		String imageName = null;
        		if(imageFile != null && imageFile.exists())
        		{
        			imageName = imageFile.getName();
        			// For "router.png" the extension is ".png", so device R1 gets images/R1.png
        			// and images/R1_32.png.
        			if(imageName.lastIndexOf(".") > 0)
        				extension = imageName.substring(imageName.lastIndexOf("."));
        			else extension = "";
        		}
        		if(imageName != null )
        		{
        			String fileName32 = attributePrefix + "/" + "images" + "/" + device.getDeviceName();
        			String absoluteFilePath32 = fileName32 + "_32" + extension;
        			String absoluteFilePath = fileName32 +  extension;
        			boolean createdImage = false;
        			File dstImageFile = new File(absoluteFilePath);
        			if(!dstImageFile.exists() || !imageFile.getAbsolutePath().equals(dstImageFile.getAbsolutePath()))
        			{
        				createdImage = true;
            			ImageUtil.copyFile(imageFile, dstImageFile);
        			}
        			else if(update)
        			{
        				createdImage = true;
            			ImageUtil.copyFile(imageFile, dstImageFile);
        			}
        			device.setIconFile(dstImageFile.getAbsolutePath());
        			dstImageFile = new File(absoluteFilePath32);
        			// The 32 copy is refreshed whenever the main copy was just written, keeping
        			// both in step.
        			if(!dstImageFile.exists() || createdImage)
        			{
            			ImageUtil.copyFile(imageFile, dstImageFile);
        			}
        			else if(update)
        			{
            			ImageUtil.copyFile(imageFile, dstImageFile);
        			}
        		}
        	}
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public static void addGroup(String groupName) {
    	addGroup(new DeviceGroup(groupName));
    }
    
    /**
     * A group whose name is already registered is ignored without saving.
     */
    public static void addGroup(DeviceGroup group) {
    	if(null == group) {
    		return;
    	}
    	boolean exists = groupExists(group.getGroupName());
    	if(exists) {
    		return;
    	}
	 	deviceLibrary.add(group);
	 	groupsByName.put(group.getGroupName(), group);
	 	saveDeviceLibrary();
    }
    /**
     * Returns the live map, so callers' changes alter the library state directly; the same holds
     * for the two getters below.
     */
    public static Map getNameToGroup(){
    	
    	return groupsByName;
    }
    public static ArrayList getDeviceLibrary(){
    	return deviceLibrary;
    }
    
    public static Map getNameToDevice(){
    	return devicesByName;
    }
    
    public static Vector getDevices() {
    	// A snapshot: later library changes do not affect the returned Vector.
    	return new Vector(devicesByName.values());
    }
    
    public static Device getDeviceByName(String deviceName) {
    	return (Device) devicesByName.get(deviceName);
    }
    
    /**
     * Tries an exact lookup first, then a case-insensitive scan, so "r1" matches a stored "R1".
     */
    public static boolean deviceExists(String deviceName) {
    	if (null != getDeviceByName(deviceName)) {
    		return true;
    	} else {
    		for (Iterator it =devicesByName.keySet().iterator();it.hasNext();) {    			
    			String name = (String)it.next();
    			if (name.equalsIgnoreCase(deviceName)) 
    				return true;    			
    		}    	
    	}
		return false;    	
    }
    
    public static boolean groupExists(String groupName) {
    	return null != getGroup(groupName);	
    }
    
    public static DeviceGroup getGroup(String groupName) {
    	return (DeviceGroup) groupsByName.get(groupName);
    }
    
    /**
     * Modify the data file and icon file, then set the modified Device object into device library tree.
     * @param modifiedDevice
     * @param library the device held in the library tree
     * @return modifiedDevice if succeed;  null if failed.
     */
    public static Device modifyDevice(Device modifiedDevice, Device library) {
    	if(null == modifiedDevice) {
    		return null;
    	}
    	if(null == library) {
    		return null;
    	}
    	boolean hasChanged = false;
    	String currentDataFile = null;
    	String currentIconFile = null;
    	
    	// A null data file, icon or display name on the modified device means that field is left
    	// as it is in the library.
    	if((currentDataFile = modifiedDevice.getDataFiles()) !=null)
    		if(!currentDataFile.equals(library.getDataFiles()))
    		{
    			hasChanged = true;
        		copyDataFile(modifiedDevice);
        		library.setDataFiles(modifiedDevice.getDataFiles());
    		}
    	
    	if((currentIconFile = modifiedDevice.getIconFile()) !=null)
    		if(!modifiedDevice.getIconFile().equals(library.getIconFile()))
    		{
    			hasChanged = true;
    			copyIconFile(modifiedDevice);
    			library.setIconFile(modifiedDevice.getIconFile());
    		}
    
    	if(modifiedDevice.getDisplayName() != null && ! modifiedDevice.getDisplayName().equals(library.getDisplayName()))
    	{
    		hasChanged = true;
    		library.setDisplayName(modifiedDevice.getDisplayName());
    	}
    	// The tree is written only when at least one field differed.
    	if(modifiedDevice != null && hasChanged ){
    		saveDeviceLibrary();
    	}
        // The returned device now carries the library copies' paths set by the copy steps.
        return modifiedDevice;	
    }

	public static String getScriptFile() 
	{
		String libFilePath = AppHome.getAppHomeDirectory() + "/" + deviceDirectory;
		String scriptPath = libFilePath + "/data/script/AdapterConfiguration.vbs";
		File f = new File(scriptPath);
		if(f != null && f.exists() && f.isFile())
		{
			// Returns the absolute path wrapped in double quotes and preceded by a space, or null
			// when no such regular file exists.
			return " \""+f.getAbsolutePath()+"\"";
		}
		else
			return null;
	}
}
