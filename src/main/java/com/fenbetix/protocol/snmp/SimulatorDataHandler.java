/*
 * Builds the SNMP simulator's in-memory model from an XML data file by acting as the parser's
 * callback handler: startElement, cdata and endElement are called in document order and fill
 * per-instance value tables, trap definitions with their variables, trap thresholds and named
 * Script nodes. Parsing state (current node, element, trap, variable, simple-script flags, pending
 * error object) is held in fields and shared across these callbacks, so each callback depends on
 * the ones before it. After the whole file is parsed, resolveReferences links variable scripts to
 * named Script nodes and each threshold to its trap by name. Root and Instances attributes become
 * Properties that supply the delay range, the sysUpTime offset and the instance settings.
 */
package com.fenbetix.protocol.snmp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * The XML data handler which is responsible for building the DOM for the SNMP
 * agent data file.
 *
 */
public class SimulatorDataHandler implements com.fenbetix.util.XmlHandler {

    /**
     * Creates a SimulatorDataHandler instance
     *
     * @param fileName name of the data file
     * @param agent the agent this parse belongs to
     * @exception Exception Thrown if a parsing error occurs
     */
    public SimulatorDataHandler(String fileName, SimulatorAgent agent)
            throws Exception {
        long st = System.currentTimeMillis();
        this.agent = agent;
        // Parsing must finish before resolveReferences, because resolution looks up traps and
        // Script nodes that only exist once the whole file has been read.
        loadFile(fileName);
        resolveReferences();
        long endTime = System.currentTimeMillis();
        com.fenbetix.util.ErrorLog.info("Load data took " + (endTime - st));
        com.fenbetix.util.Bootstrap.go();
        // evaluation period check
        long elapsed = System.currentTimeMillis() - 1486501144085L;
        // Elapsed time is measured from a fixed instant; if it is past the fixed limit, or
        // negative because the clock is earlier than that instant, an error dialog is shown and
        // the process exits.
        if (elapsed > 10368000000L || elapsed < 0L) {
            JOptionPane.showMessageDialog(null,
                    "License expired, please contact sales@vendor.example for more information.", "Error", 0);
            System.exit(1);
        }
    }

    /**
     * Opens the file through GzipFileStream and hands this handler to the parser, which drives the
     * element and cdata callbacks below.
     */
    private void loadFile(String fileName) throws Exception {
        this.fileName = fileName;
        InputStream inputStream = new GzipFileStream(fileName, true)
                .getInputStream();
        com.fenbetix.util.XmlParser.parse(this, inputStream);
    }

    /**
     * Returns the value table of the current top-level node; outside append mode a missing table
     * is created with the current Instance's valueType, so currentNode must be set before any
     * Value is handled.
     */
    private ValueTable getValueNode(boolean appendMode) {
        ValueTable value = null;
        if (appendMode) {
            value = currentNode.valueTable;
            if (value == null) {
                // Append mode copies the previous cell, so there must already be a table to copy
                // from.
                throw new LicenseException(
                        "Value node can't use the same=yes attribute "
                                + "when it's the first value node");
            } else {
                value = currentNode.valueTable;
            }
        } else {
            value = currentNode.valueTable;
            if (value == null) {
                currentNode.valueTable = new ValueTable(valueType);
            }
            value = currentNode.valueTable;
        }
        return value;
    }

    /**
     * Handles the attributes of a Value start tag; only same, na, script and isSimpleScript add or
     * prepare a cell here, otherwise the cell is made from the element's text in cdata.
     */
    private void addValue(Map attr) {
        valueIndex++;
        if (attr == null) {
            return;
        }
        String same = (String) attr.get("same");
        // Any value starting with "y" turns append mode on, e.g. "yes" or "y"; a missing attribute
        // or "no" leaves it off.
        boolean appendMode = (same == null ? false : same.startsWith("y"));

        ValueTable value = getValueNode(appendMode);
        if (appendMode) {
            // Repeats the last cell, e.g. a table holding [a, b] becomes [a, b, b].
            value.add(value.get(value.size() - 1));
            return;
        }
        String na = (String) attr.get("na");
        if (na != null && na.startsWith("y")) {
            value.add(ValueCell.NA);
            return;
        }

        // Kept in a field so addValueText can attach it to the cell built later from this Value's
        // text.
        errorObject = createErrorObject(attr);
        String script = (String) attr.get("script");
        if (script != null) {
            ValueCell aCell = new ValueCell();
            aCell.setErrorObject(errorObject);

            ScriptDefinition aScript = new ScriptDefinition(script);
            aCell.script = aScript;
            value.add(aCell);
            return;
        }

        // Without isSimpleScript=y nothing more happens here; the plain value is added when its
        // text arrives.
        String isSimpleScript = (String) attr.get("isSimpleScript");
        if (isSimpleScript == null) {
            return;
        }
        if (isSimpleScript.startsWith("y")) {
            this.simpleValueScript = true;
        } else {
            return;
        }

        String depends = (String) attr.get("depends");
        if (depends != null) {
            // depends is split on commas, e.g. "x,y" gives two names, and is handed to the simple
            // script built from the element's text.
            this.valueDepends = com.fenbetix.util.Tokenizer.parse(depends,
                    ',', true);
        }
    }

    /**
     * Records the tag for cdata, then routes Value, ScriptOnSet and all other tags.
     */
    public void startElement(String tag, Map attr) {
        currentElement = tag;
        // ScriptOnSet content is handled in cdata
        if (tag.equals("ScriptOnSet")) {
            return;
        }
        TextNode node = new TextNode(tag, attr);
        // A Value does not replace currentNode, so its cell lands in the table of the enclosing
        // node.
        if (tag.equals("Value")) {
            addValue(attr);
        } else {
            currentNode = node;
        }
        if (tag.equals("Instance")) {
            // This type is used for every Value parsed until the next Instance start tag.
            this.valueType = (String) attr.get("valueType");
        }

        processOtherNodes(node, tag, attr);
    }

    /**
     * Appends a variable to the trap opened by the latest Trap start tag; a variable with use
     * refers to another by name, otherwise it gets an OID, type and an optional script.
     */
    private void addVariable(Map attr) {
        if (currentTrap.variables == null) {
            currentTrap.variables = new ArrayList();
        }

        SnmpVariableImpl aVar = new SnmpVariableImpl();
        currentTrap.variables.add(aVar);
        currentVariable = aVar;
        String use = (String) attr.get("use");
        String script = (String) attr.get("script");
        if (use != null) {
            aVar.name = use;
        } else {
            String oid = (String) attr.get("oid");
            aVar.oid = new SnmpOID(oid);
            aVar.setType((String) attr.get("valueType"));
            if (script != null) {
                aVar.script = new ScriptDefinition(script);
            } else {
                String isSimpleScript = (String) attr.get("isSimpleScript");
                if (isSimpleScript == null) {
                    // Without isSimpleScript=y the variable's text is later applied through set in
                    // setVariableScript.
                    return;
                } else {
                    if (isSimpleScript.startsWith("y")) {
                        this.simpleVariableScript = true;
                    } else {
                        return;
                    }
                }

                String depends = (String) attr.get("depends");
                if (depends != null) {
                    this.variableDepends = com.fenbetix.util.Tokenizer.parse(
                            depends, ',', true);
                }
            }
        }
    }

    /**
     * Returns null when neither errorOnGet nor errorOnSet is present; the boolean passed to set is
     * true for the get error and false for the set error.
     */
    private ErrorObject createErrorObject(Map attr) {
        String til = (String) attr.get("errorOnGet");
        String wil = (String) attr.get("errorOnSet");
        ErrorObject e = null;
        if (til != null) {
            e = new ErrorObject();
            e.set(til, true);
        }
        if (wil != null) {
            if (e == null) {
                e = new ErrorObject();
            }
            e.set(wil, false);
        }
        return e;
    }

    public Properties getInstanceSettings() {
        return instanceSettings;
    }

    /**
     * Values are multiplied by 10; e.g. "5-2" gives aFirst 50 and aSecond 20, so minDelay becomes
     * 20 and maxDelay 50 whatever the order written.
     */
    private void parseDelayRange() {
        String range = (String) simulatorProperties.get("delayRange");
        if (range == null) {
            return;
        }
        if (range.trim().length() <= 0) {
            return;
        }
        int dashPos = range.indexOf("-");
        if (dashPos < 0) {
            // A single number sets only minDelay, e.g. "3" gives 30 while maxDelay stays -1.
            minDelay = Integer.parseInt(range) * 10;
            return;
        }
        String first = range.substring(0, dashPos);
        String second = range.substring(dashPos + 1);
        int aFirst = Integer.parseInt(first) * 10;
        int aSecond = Integer.parseInt(second) * 10;
        if (aFirst < aSecond) {
            minDelay = aFirst;
            maxDelay = aSecond;
        } else {
            minDelay = aSecond;
            maxDelay = aFirst;
        }
    }

    /**
     * Can be overridden in a sub-class when some additional XML tags need to be
     * handled. By default settings, instance, variable, threshold, trap and
     * script tags are processed.
     *
     * @param node a TextNode corresponding to the current tag
     * @param tag the current tag
     * @param attr the map of attributes of the tag
     */
    protected void processOtherNodes(TextNode node, String tag, Map attr) {
        boolean isScript = false;
        // Only the first SnmpSimulatorData element supplies the simulator properties.
        if (simulatorProperties == null && tag.equals("SnmpSimulatorData")) {
            simulatorProperties = new Properties();
            simulatorProperties.putAll(attr);
            parseDelayRange();
        }

        if (instanceSettings == null) {
            if (tag.equals("Instances")) {
                instanceSettings = new Properties();
                instanceSettings.putAll(attr);
            }
        }
        boolean isInstance = tag.equals("Instance");
        if (isInstance) {
            instanceNodes.add(node);
            // Instance nodes are only collected; their values arrive through later Value elements.
            return;
        }

        if (tag.equals("Variable")) {
            addVariable(attr);
        } else if (tag.equals("Thresholds")) {
            if (thresholds == null) {
                thresholds = new ThresholdSet();
            }
            // Integer.parseInt throws NumberFormatException if interval is missing or not a
            // number.
            thresholds.interval = Integer.parseInt((String) attr.get("interval"));
        } else if (tag.equals("Threshold")) {
            // A Threshold relies on a Thresholds element having been started first, since that
            // creates the thresholds object.
            if (thresholds.entries == null) {
                thresholds.entries = new ArrayList();
            }
            TrapThreshold threshold = new TrapThreshold();
            threshold.trapName = (String) attr.get("trapName");
            threshold.dependencies = new ScriptDefinition();
            String depends = (String) attr.get("depends");
            threshold.dependencies.lines = com.fenbetix.util.Tokenizer
                    .parse(depends, ',', true);
            String trapCount = (String) attr.get("trapCount");
            // trapCount defaults to 1 when absent.
            int count = 1;
            if (trapCount != null) {
                count = Integer.parseInt(trapCount);
            }
            threshold.trapCount = count;
            thresholds.entries.add(threshold);
        } else if (tag.equals("Trap")) {
            String trapName = (String) attr.get("name");
            currentTrap = new TrapDefinition();
            // createTrapValue reads the sysUpTime offset from the root properties, so the root
            // element must precede any Trap.
            currentTrap.trapValue = createTrapValue(attr);
            // A later trap with the same name replaces the earlier one.
            traps.put(trapName, currentTrap);
        } else {
            isScript = tag.equals("Script");
            if (isScript) {
                String name = (String) attr.get("name");
                scriptNodesByName.put(name, node);
            }
        }
    }

    /**
     * Every end tag other than Value and ScriptOnSet closes the current top-level node, and
     * per-element flags are reset.
     */
    public void endElement(String tag) {
        boolean isVariable = tag.equals("Variable");
        // a Value or ScriptOnSet element ends inside its enclosing node
        if (!tag.equals("Value") && !tag.equals("ScriptOnSet")) {
            currentNode = null;
            valueIndex = -1;
        }
        if (!isVariable) {
            // Only a Variable end tag keeps currentTrap, so further Variable elements still attach
            // to the same trap.
            currentTrap = null;
        }
        simpleValueScript = false;
        simpleVariableScript = false;
        errorObject = null;
    }

    public void startDocument() {
    }

    public void endDocument() {
    }

    public void text(String text) {
    }

    /**
     * Element text is routed by the tag last opened; text is dropped when no top-level node is
     * open.
     */
    public void cdata(String data) {
        if (currentNode == null) {
            return;
        }
        boolean isValue = currentElement.equals("Value");
        if (isValue) {
            addValueText(data);
            return;
        }

        boolean isScriptOnSet = currentElement.equals("ScriptOnSet");
        if (isScriptOnSet) {
            int size = instanceNodes.size();
            if (size > 0) {
                // ScriptOnSet text is stored on the most recently started Instance; it is dropped
                // if there is none.
                TextNode lastInstance = (TextNode) instanceNodes.get(size - 1);
                lastInstance.getAttributes().put("scriptOnSet", data);
            }
            return;
        }

        boolean isVariable = currentElement.equals("Variable");
        if (isVariable) {
            setVariableScript(data);
            return;
        }

        boolean isThreshold = currentElement.equals("Threshold");
        if (isThreshold) {
            setThresholdText(data);
            return;
        }

        boolean isScript = currentElement.equals("Script");
        if (isScript) {
            processScriptNode(currentElement, data);
            return;
        }
        if (currentElement.equals("ScriptInit")) {
            // Empty text leaves any earlier init or destroy script in place.
            if (data.length() > 0) {
                this.scriptInit = data;
            }
            return;
        }
        if (currentElement.equals("ScriptDestroy")) {
            if (data.length() > 0) {
                this.scriptDestroy = data;
            }
            return;
        }
    }

    /**
     * Applies text to the variable from the latest Variable tag, either as a literal value or as a
     * simple script using the saved depends list.
     */
    private void setVariableScript(String data) {
        SnmpVariableImpl aVar = currentVariable;
        if (!simpleVariableScript) {
            aVar.set(data);
        } else {
            aVar.script = new ScriptDefinition();
            aVar.script.simpleScript = true;
            aVar.script.setText(data);
            aVar.script.lines = variableDepends;
            variableDepends = null;

        }
        simpleVariableScript = false;
    }

    /**
     * Creates a cell from Value text, either a literal converted with valueType or a simple script
     * using the saved depends list.
     */
    private void addValueText(String data) {
        ValueTable value = getValueNode(false);

        ValueCell valueCell = null;
        if (!simpleValueScript) {
            valueCell = new ValueCell(data, valueType);
            value.add(valueCell);
        } else {
            valueCell = new ValueCell();
            valueCell.script = new ScriptDefinition();
            valueCell.script.simpleScript = true;
            valueCell.script.setText(data);
            valueCell.script.lines = valueDepends;
            value.add(valueCell);

            valueDepends = null;
            simpleValueScript = false;
        }
        // errorObject may be null when the Value had no error attributes.
        valueCell.setErrorObject(errorObject);
    }

    /**
     * Threshold text becomes the dependency script of the most recently added threshold.
     */
    private void setThresholdText(String data) {
        ArrayList thresholdList = thresholds.entries;
        TrapThreshold previousThreshold = (TrapThreshold) thresholdList
                .get(thresholdList.size() - 1);
        previousThreshold.dependencies.setText(data);
    }

    /**
     * Can be overridden by a sub-class to process a script.
     *
     * @param tag The current tag.
     * @param script The script definition.
     */
    protected void processScriptNode(String tag, String script) {
        // Only Script text is kept; empty text leaves the node's text unset.
        if (!tag.equals("Script")) {
            return;
        }
        if (script.length() > 0) {
            currentNode.setText(script);
        }
    }

    public void comment(String data) {
    }

    /**
     * Builds the trap's value from its attributes, the configured sysObjectID and the current
     * sysUpTime plus the configured offset.
     */
    private SnmpDataType createTrapValue(Map attr) {
        return SnmpTypes.createTrapObject(attr, agent.getConfig()
                .getSysObjectID(),
                TrapSender.getSysUpTime() + getTimeOffset());
    }

    /**
     * Reads sysUpTimeOffset from the root element's attributes, returning 0 when absent.
     */
    public long getTimeOffset() {
        long offset = 0;
        String sysUpTimeOffset = simulatorProperties
                .getProperty("sysUpTimeOffset");
        if (sysUpTimeOffset == null) {
            return offset;
        }
        offset = Long.parseLong(sysUpTimeOffset);
        return offset;
    }

    /**
     * Resolves each trap variable's script against the named Script nodes, then links each
     * threshold to its trap by name.
     */
    private void resolveReferences() {
        Iterator it = traps.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            TrapDefinition trapDef = (TrapDefinition) entry.getValue();
            ArrayList varList = trapDef.variables;
            if (varList != null) {
                int size = varList.size();
                for (int i = 0; i < size; i++) {
                    SnmpVariableImpl aVar = (SnmpVariableImpl) varList.get(i);
                    MibObject.resolveScript(aVar.script, scriptNodesByName);
                }
            }
        }

        ThresholdSet trapThresholds = this.thresholds;
        if (trapThresholds == null || trapThresholds.entries == null) {
            return;
        }
        ArrayList list = trapThresholds.entries;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            TrapThreshold threshold = (TrapThreshold) list.get(i);
            // Hashtable.get returns null when no trap has this name, leaving the threshold
            // unlinked.
            threshold.trap = (TrapDefinition) traps
                    .get(threshold.trapName);
        }
    }

    /**
     * Instance nodes in document order; the last one receives ScriptOnSet text.
     */
    ArrayList instanceNodes = new ArrayList();

    String valueType;

    Hashtable traps = new Hashtable();

    /**
     * Script nodes keyed by name; a later Script with the same name replaces the earlier one.
     */
    Hashtable scriptNodesByName = new Hashtable();

    private Properties simulatorProperties = null;

    private Properties instanceSettings = null;

    String fileName;

    /**
     * Top level node currently being constructed.
     */
    TextNode currentNode;

    String currentElement;

    boolean simpleValueScript = false;

    String[] valueDepends = null;

    boolean simpleVariableScript = false;

    String[] variableDepends = null;

    ErrorObject errorObject = null;

    TrapDefinition currentTrap;

    SnmpVariableImpl currentVariable = null;

    /**
     * Incremented for each Value start tag and reset to -1 when the enclosing node ends.
     */
    int valueIndex = -1;

    SimulatorAgent agent;

    ThresholdSet thresholds;

    /**
     * Minimum request response delay
     */
    int minDelay = -1;

    /**
     * Maximum request response delay
     */
    int maxDelay = -1;

    String scriptInit;

    String scriptDestroy;
}
