/*
 * Loads one XML asset when constructed and answers fixed queries against its root element. The
 * constructor parses the asset once, first as plain XML and, if that yields nothing, as Base64
 * text that decodes to XML. Every public parse method then reads that cached root, using helpers
 * that search all descendants by tag name and keep only element nodes. ActivityTool must already
 * hold an Activity, since the asset is opened through it.
 */
package com.pelnolio.utils.parser;

import android.support.v4.util.ArrayMap;
import android.util.Base64;

import com.pelnolio.utils.platform.ActivityTool;
import com.pelnolio.utils.tools.Print;
import com.pelnolio.utils.tools.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DomXmlParser {
    private String filePath = "";
    private Element rootElement = null;

    public DomXmlParser(String filePath) {
        this.filePath = filePath;
        // If both attempts fail, rootElement stays null and each public parse method then throws
        // NullPointerException.
        this.rootElement = getXmlRootElement();
    }

    private Element getXmlRootElement() {
        InputStream inputStream = null;

        Element ele = null;
        // 获取一个javax.xml.parser.DocumentBuilderFactory的实例，准备解析XML
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // 创建DocumentBuilder实例
            DocumentBuilder builder = factory.newDocumentBuilder();
            // 读取XML 创建org.w3c.dom.Document对象，这里通过文件创建
            inputStream = ActivityTool.getAssetManager().open(filePath);
            // 取得文件的根节点，解析结束
            ele = builder.parse(inputStream).getDocumentElement();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any failure here, checked or not, leaves ele null and hands over to the Base64
            // attempt below.
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                try{
                    inputStream.close();
                } catch (IOException ea) {}
        }
        // The asset is reopened because the first stream is already closed; its whole content is
        // read into memory and Base64-decoded before parsing.
        if (ele == null) { //try base64
            InputStream inputStream2 = null;
            ByteArrayInputStream bais = null;
            try {
                // 创建DocumentBuilder实例
                DocumentBuilder builder = factory.newDocumentBuilder();
                // 读取XML 创建org.w3c.dom.Document对象，这里通过文件创建
                inputStream2 = ActivityTool.getAssetManager().open(filePath);
                byte[] decode = Base64.decode(Utils.InputStreamToByte(inputStream2), Base64.DEFAULT);
                // The decoded bytes pass through a String and back with the platform default
                // charset, so the XML text must survive that round trip.
                bais = new ByteArrayInputStream(new String(decode).getBytes());
                ele = builder.parse(bais).getDocumentElement();
            } catch (ParserConfigurationException e) {
                // Only these checked types are caught here, so an IllegalArgumentException from
                // Base64.decode on malformed input leaves the constructor.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } finally {
                if (bais != null)
                    try {
                        bais.close();
                    } catch (IOException e) { }
                if (inputStream2 != null)
                    try {
                        inputStream2.close();
                    } catch (IOException e) { }
            }
        }
        return ele;
    }

    /**
     * Keeps element nodes in document order and drops text, comment and other nodes: the child
     * nodes of <a> <b/> </a> are two whitespace texts and b, and only b is returned.
     */
    private ArrayList filterElementNodeFromNodeList(NodeList nodeList){
        ArrayList elementList = new ArrayList();
        int len = nodeList.getLength();
        for (int i = 0; i < len; i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE){
                elementList.add((Element) node);
            }
        }
        return elementList;
    }

    /**
     * getElementsByTagName matches descendants at any depth, not only direct children; a null
     * element gives null instead of an empty list.
     */
    private ArrayList getChildElementNodes(Element element, String childTagName) {
        if (element == null) {
            Print.log("...element is null...");
            return null;
        }
        NodeList nodeList = element.getElementsByTagName(childTagName);
        return filterElementNodeFromNodeList(nodeList);
    }

    private ArrayList getElementNodesFromRoot(String childTagName) {
        return getChildElementNodes(rootElement, childTagName);
    }

    /**
     * Maps each direct element child's tag name to its text content, a repeated tag overwriting
     * the earlier one: <common><a>1</a><b>2</b></common> gives {a=1, b=2}.
     */
    private ArrayMap getElementChildNodesKV(Element element) {
        ArrayList childList = filterElementNodeFromNodeList(element.getChildNodes());
        ArrayMap arrayMap = new ArrayMap();
        for (Object obj : childList) {
            Element node = (Element)obj;
            arrayMap.put(node.getTagName(), node.getTextContent());
        }
        return arrayMap;
    }

    /**
     * Keys by the name attribute if present, else the tag name; an element with element children
     * maps to a nested map, otherwise to its text. Elements with no child nodes, like <x/>, are
     * skipped. <module name="pay"><key>abc</key></module> gives {pay={key=abc}}.
     */
    private ArrayMap NodeRecursion(ArrayList nodeList) {
        ArrayMap arrayMap = new ArrayMap();
        for (Object obj : nodeList) {
            Element element = (Element)obj;
            String attrName;
            if (element.hasAttribute("name")) {
                attrName = element.getAttribute("name");
            } else {
                attrName = element.getTagName();
            }
            if (element.hasChildNodes()) {
                ArrayList childList = filterElementNodeFromNodeList(element.getChildNodes());
                if (childList.size() == 0) {
                    String nodeValue = element.getTextContent();
                    arrayMap.put(attrName, nodeValue);
                } else {
                    arrayMap.put(attrName, NodeRecursion(childList));
                }
            }
        }
        return arrayMap;
    }

    /**
     * A module nested inside another module also shows up as its own top-level entry, since the
     * lookup spans all depths.
     */
    private ArrayMap nodeRecursionByNodeName(String nodeName) {
        ArrayList nodeList = getElementNodesFromRoot(nodeName);
        return NodeRecursion(nodeList);
    }

    /**
     * Only the first parentName element is used; get(0) throws when none exists.
     */
    private ArrayList sameTagNameChildListInElement(String parentName, String sameTagName) {
        ArrayList eleList = getElementNodesFromRoot(parentName);
        return getChildElementNodes((Element)eleList.get(0), sameTagName);
    }

    /**
     * Requires at least one common element and reads only the first.
     */
    public ArrayMap parseCommons() {
        ArrayList commonList = getElementNodesFromRoot("common");
        return getElementChildNodesKV((Element)commonList.get(0));
    }

    public ArrayMap parseModules() {
        // 递归解析module以后用NodeRecursion函数解析
        return nodeRecursionByNodeName("module");
    }

    public ArrayList<Element> parsePayments() {
        return sameTagNameChildListInElement("payments", "item");
    }

}
