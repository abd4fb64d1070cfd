/*
 * Reads joke XML whose root holds <joke> elements with id, title and text children. The static DOM
 * methods do the work: domParse stores, through DataBaseUtil, every joke whose text is under 130
 * characters, and getJoke returns the one joke whose id matches. The SAX callbacks form a separate
 * path that only logs each joke's title and text, keeping the current element name, title and text
 * in instance fields that the static methods never use. Both DOM methods turn off DOCTYPE
 * declarations when the parser supports that feature.
 */
package com.drameria.zhuoweiaqws.util;

import android.content.Context;
import android.util.Log;

import com.drameria.zhuoweiaqws.entity.Joke;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class JokeXmlOpUtil extends DefaultHandler {
	private static final String TAG = "WH";
	static final String XML_JOKE = "joke";
	static final String XML_ID = "id";
	static final String XML_TITLE = "title";
	static final String XML_TEXT = "text";
	private String title = "";
	private String content = "";
	private int contentLen = 0;
	/**
	 * Name of the element being read. startElement sets it and endElement clears it, so characters
	 * ignores text that is not directly inside a title or text element.
	 */
	private String tag = "";

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Each call overwrites title or content, so if the parser splits one element's text over
		// several calls, only the last piece remains.
		if (tag.equals(XML_TITLE)) {
			title = new String(ch, start, length);
		}
		if (tag.equals(XML_TEXT)) {
			content = new String(ch, start, length);
			contentLen = length;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		// Logs when each joke closes, so the values shown are the last ones read; if this joke
		// lacks a title or text, they may belong to an earlier joke.
		if (localName.equals(XML_JOKE)) {
			Log.i(TAG, title);
			Log.i(TAG, content);

		}
		tag = "";
		super.endElement(uri, localName, qName);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		tag = localName;
	}

	public static void domParse(InputStream xmlrReader, Context context) {
		int len = 0;
		// 如果IO为空的话,就退出这个函数自动运行
		if (xmlrReader != null) {
			// 创建一个DocumentBuilderFactory的对象
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE声明，防止外部实体注入
			try {
				// With this feature on, a document containing a DOCTYPE fails in parse with a
				// SAXException, which is caught below, so nothing is stored.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// 解析器不支持该特性时沿用默认设置
			}
			try {
				// 创建DocumentBuilder对象
				DocumentBuilder db = dbf.newDocumentBuilder();
				// 通过DocumentBuilder对象的parse方法解析输入流
				Document doc = db.parse(xmlrReader);
				// 获取所有joke节点的集合
				NodeList jokeList = doc.getDocumentElement().getElementsByTagName(XML_JOKE);
				// 取出所有的joke节点，读取其内容
				if (jokeList != null) {
					for (int i = 0; i < jokeList.getLength(); i++) {
						// 获得xml的所有节点，例如<joke>
						Node joke = jokeList.item(i);
						// Child nodes include the whitespace text nodes between elements; they
						// fail both name tests and only pass through the length step below.
						NodeList jokeAttr = joke.getChildNodes();
						Joke _joke = new Joke();
						// 内容的长度
						len = 0;
						// 获得节点的子节点，例如<title>
						for (int j = 0; j < jokeAttr.getLength(); j++) {
							// 节点的子节点的内容
							Node attr = jokeAttr.item(j);
							// 只判断标题这个节点
							if (attr.getNodeName().equals(XML_TITLE)) {
								// Assumes each title and text element holds a text node; for an
								// empty element, getFirstChild returns null.
								Log.i(TAG, "title===>" + attr.getFirstChild().getNodeValue());
								_joke.setTitle(attr.getFirstChild().getNodeValue());

							}
							// 只判断内容这个节点
							if (attr.getNodeName().equals(XML_TEXT)) {
								String content = attr.getFirstChild().getNodeValue();
								_joke.setContent(content);
								// 获得长度
								len = content.length();
							}

							// 为笑话内容长度做一步判断
							if (len < 130) {// 短的笑话
								_joke.setTlength(0);
							} else if (len < 450) {// 中长的笑话
								_joke.setTlength(1);
							} else {// 长的笑话
								_joke.setTlength(2);
							}
							_joke.setContentType(0);// 默认为笑话
							_joke.setStatus(0);// 判断是否看过这个笑话
							_joke.setContentType(0);// 添加笑话内容的类型 0为笑话 1为段子
						}
						// 仅保存短的笑话
						if (_joke.getTlength() == 0) {
							// Only class 0 is stored, so texts of 130 characters or more are
							// dropped. Each call inserts again, with no duplicate check here.
							DataBaseUtil.getInstanse(context).insertJoke(_joke);
						}
					}
				}

			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.i(TAG, "xmlrReader is null ===>");
		}
	}

	/**
	 * 这个函数用来得到一个笑话的内容 需要传入一个笑话的Id
	 */
	public static Joke getJoke(String id, InputStream xmlrReader, Context context) {

		// 判断是否找到ID的标志
		boolean flag = false;
		Joke _joke = null;
		// 如果IO为空的话,就退出这个函数自动运行
		if (xmlrReader != null) {
			// 创建一个DocumentBuilderFactory的对象
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE声明，防止外部实体注入
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// 解析器不支持该特性时沿用默认设置
			}
			// A parse or read failure happens before any id is compared, so flag stays false and
			// the method returns null.
			try {
				// 创建DocumentBuilder对象
				DocumentBuilder db = dbf.newDocumentBuilder();
				// 通过DocumentBuilder对象的parse方法解析输入流
				Document doc = db.parse(xmlrReader);
				// 获取所有joke节点的集合
				Element jokes = doc.getDocumentElement();
				NodeList jokeList = jokes.getElementsByTagName(XML_JOKE);
				// 取出所有的joke节点，读取其内容
				if (jokeList != null) {
					for (int i = 0; i < jokeList.getLength(); i++) {
						// 获得xml的所有节点，例如<joke>
						Node joke = jokeList.item(i);
						NodeList jokeAttr = joke.getChildNodes();
						// A new Joke is made for each <joke>, so the title and text of jokes that
						// did not match don't carry into the result.
						_joke = new Joke();
						// 获得节点的子节点，例如<title>
						for (int j = 0; j < jokeAttr.getLength(); j++) {
							// 节点的子节点的内容
							Node attr = jokeAttr.item(j);
							if (attr.getNodeName().equals(XML_ID)) {
								String tempId = attr.getFirstChild().getNodeValue();
								// This is an exact string match against the id's text node, so
								// whitespace around the id in the XML prevents a match.
								if (tempId.equals(id)) {
									flag = true;
								}
							}

							// 只判断标题这个节点
							if (attr.getNodeName().equals(XML_TITLE)) {
								_joke.setTitle(attr.getFirstChild().getNodeValue());
							}

							// 只判断内容这个节点
							if (attr.getNodeName().equals(XML_TEXT)) {
								String content = attr.getFirstChild().getNodeValue();
								_joke.setContent(content);
							}
							_joke.setTlength(0);// 短的笑话
							_joke.setContentType(0);// 默认为笑话
							_joke.setStatus(0);// 判断是否看过这个笑话
							_joke.setContentType(0);// 添加笑话内容的类型 0为笑话 1为段子
						}
						// 找到就退出循环
						if (flag) {
							// The matched joke is complete at this point, because id, title and
							// text are read in the same pass over its children. If no id matches,
							// null is returned.
							break;
						}
					}
				}

			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.i(TAG, "xmlrReader is null ===>");
		}
		// 最后返回找到的joke
		return flag ? _joke : null;
	}
}
