/*
 * Reads and writes the SNMP simulator's XML config, kept as config/SnmpSimulator.xml in the
 * directory that holds the project file. getConfig parses the file with dom4j into an SnmpV2Config
 * or SnmpV3Config and stores the parsed Document inside the config object. createSnmpConfigFile
 * later edits that same Document in place and writes it back out. When the config has no Document,
 * it instead builds a new file with XmlWriter. Version 2 configs carry read and write communities,
 * version 3 configs carry users, groups and views, and either may carry an engine ID, an engine
 * boots count and one trap sink.
 */
package com.fenbetix.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

import com.fenbetix.protocol.snmp.SnmpTarget2;
import com.fenbetix.ui.Project;

public class SnmpConfigFiles
{
	/**
	 * Values of the version attribute on properties; they choose the config class and which extra
	 * elements are read or written.
	 */
	public static final int SNMP_V2 = 2;
	public static final int SNMP_V3 = 3;
	
	public static final String[] SNMP_AUTHS = {"MD5", "SHA"};
	public static final String[] PRIV_AUTHS = {"DES", "AES", "AES192", "AES256"};
	
	/**
	 * Get the configuration of the given project. If the configuration file is not exist, this will return null.
	 */
	public static SnmpConfig getConfig(Project proj)
	{
		String filename = proj.getFileName();
		if(filename==null)
			return null;
		// Cuts off the file name, so /work/demo.prj gives /work and the path becomes
		// /work/config/SnmpSimulator.xml; a name with no separator makes lastIndexOf return -1 and
		// substring throw.
		String configpath = filename.substring(0,
				filename.lastIndexOf(File.separator));
		configpath += File.separator + "config";
		return getConfig(configpath + File.separator
				+ "SnmpSimulator.xml");
	}
	
	/**
	 * Get the configuration from a project configuration file. If the file is not exist, or its version
	 * is neither SNMP_V2 nor SNMP_V3, this will return null.
	 */
	public static SnmpConfig getConfig(String filename)
	{
		if(filename==null)
			return null;
		// A missing file gives null instead of an exception.
		if(!new File(filename).exists())
			return null;
		
		SnmpConfig config=null;
		try
        {
	        Document xdoc = XmlUtil.read(filename);
	        Element aroot = xdoc.getRootElement();
	        Element properties = aroot.element("properties");
	        Element trapSink = aroot.element("trapSink");
	        
	        // A missing properties element or version attribute, or a non-numeric version, throws
	        // here, and the outer catch turns that into a null result.
	        int version = Integer.parseInt(properties.attributeValue("version"));
			switch (version) 
			{
				case SNMP_V2:
					config = new SnmpV2Config();
					break;
					
				case SNMP_V3:
					config = new SnmpV3Config();
					break;
					
				// An unknown version still gets a V2 object, but neither version branch below
				// matches it, so the method ends by returning null.
				default:
					config = new SnmpV2Config();
				
			}
		
			
			//set inner document
			config.setConfigXMLDoc(xdoc);
			
			//set engine id
			String engineid = XmlUtil.getAttributeValue(properties, "engineID");
			// An empty engineID falls back to the hash of the local host address, masked to an
			// unsigned 32-bit value so it prints without a sign; for example, a hash of -1 becomes
			// 4294967295.
			if(StringUtil.isEmpty(engineid))
			{
				try
				{
					//Derive the engine ID from the local host's address
					engineid = "" + (InetAddress.getLocalHost().hashCode() & 0xFFFFFFFFL);
				}catch(UnknownHostException ue)
				{
					// When the lookup fails, engineid keeps its empty value and is passed on
					// unchanged.
					ErrorLog.error("Unknown local host", ue);
				}
			}
			config.setEngineID(StringUtil.toBytes(engineid));//set engine id
			
			String boots = XmlUtil.getAttributeValue(properties, "engineBoots");
			int engineBoots = 0;
			// A missing engineBoots defaults to 0, while a non-numeric value throws and the whole
			// read returns null.
			if(!StringUtil.isEmpty(boots))
				engineBoots = Integer.parseInt(boots);
			config.setEngineBoots(engineBoots);//set engine boots
			
			//set trap sink
			if(trapSink != null)
			{
				String hostname = XmlUtil.getAttributeValue(trapSink, "hostname");
				// port and version must be numeric, and only an isInform value of exactly "yes"
				// marks the sink as an inform.
				int port = Integer.parseInt(XmlUtil.getAttributeValue(trapSink, "port"));
				int trapversion = Integer.parseInt(XmlUtil.getAttributeValue(trapSink, "version"));
				String trapcommunity = XmlUtil.getAttributeValue(trapSink, "community");
				String trapdes = XmlUtil.getAttributeValue(trapSink, "description");
				boolean isInformTrap = "yes".equals(XmlUtil.getAttributeValue(trapSink, "isInform"));
				SnmpTarget2 tsk = new SnmpTarget2(hostname, port, trapcommunity, trapversion, isInformTrap);
				tsk.setDescription(trapdes);//set the description
				config.setTrapSink(tsk);
			}
			
			//set community
			if(version == SNMP_V2)
			{
				SnmpV2Config configv2 = (SnmpV2Config)config;
				configv2.setReadCommunity(properties.attributeValue("readCommunity"));
				configv2.setWriteCommunity(properties.attributeValue("writeCommunity"));
				
				// A V2 read ends here, and an absent community attribute is passed on as null.
				return configv2;
			}else if(version == SNMP_V3)
			{
				SnmpV3Config configv3 = (SnmpV3Config)config;
				//set users,views and groups		
				List users = aroot.elements("user");
				List groups = aroot.elements("group");
				List views = aroot.elements("view");
				
				if(users!=null && users.size()>0)
				{
					// The array index follows document order, so susers[i] comes from the i-th
					// user element.
					SnmpUser[] susers = new SnmpUser[users.size()];
					Element e;
					for(int i=0, n=users.size(); i<n; i++)
					{
						//read users
						e = (Element)users.get(i);
						SnmpUser user = new SnmpUser(e.attributeValue("name"));
						susers[i] = user;
						user.setAuth(e.attributeValue("auth"));
						user.setAuthPassword(e.attributeValue("authPassword"));
						user.setPrivPassword(e.attributeValue("privPassword"));
						user.setGroup(e.attributeValue("group"));						
					}
					configv3.setUsers(susers);
				}//end-if
				
				if(groups!=null && groups.size()>0)
				{
					SnmpGroup[] sgroups = new SnmpGroup[groups.size()];
					Element e;
					for(int i=0, n=groups.size(); i<n; i++)
					{
						//read groups
						e = (Element)groups.get(i);
						SnmpGroup group = new SnmpGroup(e.attributeValue("name"));
						sgroups[i] = group;
						group.setSecurityLevel(e.attributeValue("securityLevel"));
						group.setContextPrefix(e.attributeValue("contextPrefix"));
						group.setMatch(e.attributeValue("match"));
						group.setReadView(e.attributeValue("readView"));
						group.setWriteView(e.attributeValue("writeView"));
						group.setNotifyView(e.attributeValue("notifyView"));
					}					
					configv3.setGroups(sgroups);
				}//end-if
				
				// With no view elements, the users and groups read above are kept and setViews is
				// never called.
				if(views==null || (views!=null && views.size()<=0))
					return configv3;
				SnmpView[] sviews = new SnmpView[views.size()];
				Element e;
				for(int i=0,n=views.size();i<n;i++)
				{
					//read views
					e = (Element)views.get(i);
					SnmpView view = new  SnmpView(e.attributeValue("name"));
					sviews[i] = view;
					view.setType(e.attributeValue("type"));
					view.setSubTree(e.attributeValue("subTree"));
					view.setMask(e.attributeValue("mask"));
				}
				
				configv3.setViews(sviews);
				return configv3;
			}//end-if			
        } catch (Exception e)
        {
	        // Any parse or format error is printed, and control falls through to return null.
	        e.printStackTrace();
        }
        return null;
	}
	
	/**
	 * Create the snmp config file for the given project with the specific snmp config object. Return
	 * the new config file's path.
	 */
	public static String createSnmpConfigFile(Project proj, SnmpConfig config)
	{
		if(config == null)
			return null;
		
		String filename = proj.getFileName();
		String configpath = filename.substring(0,
				filename.lastIndexOf(File.separator));
		configpath += File.separator + "config";
		// Creates only the final config directory and ignores the boolean result, so an existing
		// directory is left alone.
		new File(configpath).mkdir();
		return createSnmpConfigFile(configpath + File.separator
				+ "SnmpSimulator.xml", config);
	}
	
	/**
	 * Create a totally new snmp config file. Return the new config file's path.
	 */
	private static String  writeNewConfigFile(String filename, SnmpConfig config)
	{
		try
        {
			XmlWriter writer = new XmlWriter(filename);			
			writer.startDoc();
			writer.printElement("SnmpAgent");
			writer.goDown();
			int version = config.getVersion();
			writer.setAttribute("version", version);
			writer.setAttribute("engineID", StringUtil.byteToString(config.getEngineID()));
			writer.setAttribute("engineBoots", config.getEngineBoots());
			SnmpTarget2 trapSink = config.getTrapSink();
			// For V2, the community attributes join version, engineID and engineBoots on the
			// properties element.
			if(version == SNMP_V2)
			{
				writer.setAttribute("readCommunity", ((SnmpV2Config)config).getReadCommunity());
				writer.setAttribute("writeCommunity", ((SnmpV2Config)config).getWriteCommunity());
				writer.printElement("properties");
				writeTrapSink(writer, trapSink);				
				writer.close();
				return filename;
			}else if(version == SNMP_V3)
			{
				writer.printElement("properties");
				// When the config has no trap sink, no trapSink element is written.
				writeTrapSink(writer, trapSink);
				
				SnmpV3Config v3Config = (SnmpV3Config)config;
				SnmpUser[] users = v3Config.getUsers();
				if(users!=null && users.length >0)
				{
					for(SnmpUser u : users)
					{
						writer.setAttribute("name", u.getName());
						writer.setAttribute("auth", u.getAuth());
						writer.setAttribute("authPassword", u.getAuthPassword());
						writer.setAttribute("privPassword", u.getPrivPassword());
						writer.setAttribute("group", u.getGroup());
						writer.printElement("user");
					}//end-for
				}
				
				SnmpGroup[] groups = v3Config.getGroups();
				if(groups!=null && groups.length>0)
				{
					for(SnmpGroup g: groups)
					{
						writer.setAttribute("name", g.getName());
						writer.setAttribute("securityLevel", g.getSecurityLevel());
						writer.setAttribute("contextPrefix", g.getContextPrefix());
						writer.setAttribute("match", g.getMatch());
						writer.setAttribute("readView", g.getReadView());
						writer.setAttribute("writeView", g.getWriteView());
						writer.setAttribute("notifyView", g.getNotifyView());
						writer.printElement("group");
					}//end-for
				}
				
				SnmpView[] views = v3Config.getViews();
				// Without views, the file is closed and returned early, which skips the view loop.
				if(views==null || (views!=null && views.length <=0))
				{
					writer.close();
					return filename;
				}
				for(SnmpView v: views)
				{
					writer.setAttribute("name", v.getName());
					writer.setAttribute("type", v.getType());
					writer.setAttribute("subTree", v.getSubTree());
					writer.setAttribute("mask", v.getMask());
					writer.printElement("view");
				}
			}
			// A version other than 2 or 3 reaches this point with no properties element printed.
			writer.close();			
        } catch (IOException e)
        {
	        ErrorLog.error(e);
	        return null;
        }
		return filename;
	}
	
	/**
	 * Does nothing when either argument is null, and writes isInform as "yes" or "no", which is
	 * the form getConfig reads.
	 */
	private static void writeTrapSink(XmlWriter writer, SnmpTarget2 tsk)
	{
		if(writer == null || tsk == null)
			return;
		
		writer.setAttribute("hostname", tsk.getHostName());
		writer.setAttribute("port", tsk.getPort());
		writer.setAttribute("community", tsk.getCommunity());
		writer.setAttribute("version", tsk.getVersion());
		writer.setAttribute("isInform", tsk.isInform() ? "yes" : "no");
		writer.setAttribute("description", tsk.getDescription());
		writer.printElement("trapSink");		
	}
	
	/**
	 * Create the snmp config file of the given path with the specific snmp config object.
	 * Return the new config file's path.
	 */
	public static String createSnmpConfigFile(String filename,
			SnmpConfig config)
	{
		if(config == null)
			return null;
		
		try
		{
			File f=new File(filename);
			if(!f.exists())
			{
			}
			
			Document doc= config.getConfigXMLDoc();
			// A config that was not loaded from a file has no Document, so a new file is written
			// instead of edited.
			if(doc==null)
				return writeNewConfigFile(filename, config);
			Element aroot = doc.getRootElement();
			
			int version = config.getVersion();
			switch (version)
			{
				case SNMP_V2:
					Element properties = aroot.element("properties");
					properties.addAttribute("readCommunity", ((SnmpV2Config)config).getReadCommunity());
					properties.addAttribute("writeCommunity", ((SnmpV2Config)config).getWriteCommunity());
					break;
					
				case SNMP_V3:
					SnmpV3Config config3 = (SnmpV3Config)config;
					Element props3 = aroot.element("properties");
					// Only the V3 branch rewrites engineID and engineBoots in the Document; the V2
					// branch keeps the engine values already in the file.
					props3.addAttribute("engineID", StringUtil.byteToString(config3.getEngineID()));
					props3.addAttribute("engineBoots", String.valueOf(config3.getEngineBoots()));
					SnmpUser[] users = config3.getUsers();
					if(users !=null && users.length>0)
					{
						// Existing user elements are overwritten in order, and extra users are
						// appended. Surplus old user elements are removed below, and groups and
						// views are rewritten from the config.
						List ex_users = aroot.elements("user");
						int existingCount = ex_users.size();
						Element e;
						int startIndex = 0;
						for(SnmpUser u : users)
						{
							e = null;
							if(startIndex<existingCount)
								e = (Element)ex_users.get(startIndex++);
							else
								e = aroot.addElement("user");
							
							if(e!=null)
							{
								e.addAttribute("name", u.getName());
								e.addAttribute("auth", u.getAuth());
								e.addAttribute("authPassword", u.getAuthPassword());
								e.addAttribute("privPassword", u.getPrivPassword());
								e.addAttribute("group", u.getGroup());
							}					
						}//end-for
					}//end-if
					List old_users = aroot.elements("user");
					// Trims leftover user elements; for example, when the file had 4 users and the
					// config has 2, the first 2 are overwritten and indices 2 and 3 are removed,
					// while 3 old users and 5 new ones means 3 are overwritten, 2 are appended and
					// none are removed.
					for(int i = (users==null ? 0 : users.length); i<old_users.size(); i++)
						aroot.remove((Element)old_users.get(i));
					// All group and view elements are removed and rebuilt from the config, so
					// repeated saves never duplicate them; new elements go at the end of the root.
					for(Object o : aroot.elements("group"))
						aroot.remove((Element)o);
					for(Object o : aroot.elements("view"))
						aroot.remove((Element)o);
					SnmpGroup[] groups = config3.getGroups();
					// When the config has null groups or views, the file ends up with no elements
					// of that kind.
					if(groups!=null)
					{
						for(SnmpGroup g : groups)
						{
							Element ge = aroot.addElement("group");
							ge.addAttribute("name", g.getName());
							ge.addAttribute("securityLevel", g.getSecurityLevel());
							ge.addAttribute("contextPrefix", g.getContextPrefix());
							ge.addAttribute("match", g.getMatch());
							ge.addAttribute("readView", g.getReadView());
							ge.addAttribute("writeView", g.getWriteView());
							ge.addAttribute("notifyView", g.getNotifyView());
						}
					}
					SnmpView[] views = config3.getViews();
					if(views!=null)
					{
						for(SnmpView v : views)
						{
							Element ve = aroot.addElement("view");
							ve.addAttribute("name", v.getName());
							ve.addAttribute("type", v.getType());
							ve.addAttribute("subTree", v.getSubTree());
							ve.addAttribute("mask", v.getMask());
						}
					}
					break;
					
				default:
					break;
			}
			
			//trap sink
			SnmpTarget2 trapSink = config.getTrapSink();
			// Reuses an existing trapSink element or adds one; a config without a trap sink leaves
			// any existing element untouched.
			if(trapSink != null)
			{
				Element trapEle = aroot.element("trapSink");
				if(trapEle == null)
					trapEle = aroot.addElement("trapSink");
				
				trapEle.addAttribute("hostname", trapSink.getHostName());
				trapEle.addAttribute("port", String.valueOf(trapSink.getPort()));
				trapEle.addAttribute("version", String.valueOf(trapSink.getVersion()));
				trapEle.addAttribute("community", trapSink.getCommunity());
				trapEle.addAttribute("isInform", trapSink.isInform() ? "yes" : "no");
				trapEle.addAttribute("description", trapSink.getDescription());
			}
						
			//write file
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(filename)));
			// Serializes the whole edited Document over the file; OutputStreamWriter without a
			// charset uses the platform default encoding.
			String content = doc.asXML();
			bw.write(content, 0, content.length());
			bw.flush();
			bw.close();
			return filename;
		}catch(IOException ie)
		{
			// Only IOException is caught and turned into null, so other runtime exceptions reach
			// the caller.
			ErrorLog.error(ie);
			return null;
		}
	}
}
