/*
 * Parses an XML document and keeps every element that is a direct child of the root as a name and
 * text pair, so callers can read settings by position or by tag name. Both Load overloads lead
 * into LoadInner, which appends to two parallel lists that stay the same length. getParam then
 * reads from those lists and returns an empty string instead of failing when an entry is missing.
 */
package com.lh.cn;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NdlhAPIXML
{
	private static final String TAG = NdlhAPIXML.class.getSimpleName();
	
	
	/**
	 * Holds the text of each stored element; index i matches the tag name at index i of
	 * mArrKeyString.
	 */
	private ArrayList<String>	mArrString				= new ArrayList<String>();
	private ArrayList<String>	mArrKeyString 			= new ArrayList<String>();

	public NdlhAPIXML()
	{
	}

	/**
	 * The caller keeps ownership of the stream and must close it; only the asset overload closes
	 * its own stream.
	 */
	public boolean Load(InputStream inputstream)
	{
		return LoadInner(inputstream);
	}

	public boolean Load(Activity act, String strPath)
	{
		InputStream inputstream = null;

		try
		{
			// Opens a file from the app's assets folder, so strPath is relative to it, for example
			// "config.xml".
			inputstream = act.getResources().getAssets().open(strPath);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		if (inputstream == null)
		{
			return false;
		}
		else
		{
			try
			{
				return LoadInner(inputstream);
			}
			finally
			{
				// Closing in finally runs whether LoadInner returns true or false.
				try
				{
					inputstream.close();
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
			}
		}
	}

	private boolean LoadInner(InputStream inputstream)
	{
		if (inputstream == null)
		{
			return false;
		}
		// Collects the text of each top-level element, keyed by its tag name
		try
		{
			DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentbuilder = documentbuilderfactory.newDocumentBuilder();
			Document document = documentbuilder.parse(inputstream);

			org.w3c.dom.Element element = (org.w3c.dom.Element) document.getDocumentElement();
			NodeList nodelist = element.getChildNodes();

			for (int i = 0; i < nodelist.getLength(); i++)
			{
				Node node = nodelist.item(i);

				// Type 1 is Node.ELEMENT_NODE, so whitespace text and comments between elements
				// are skipped.
				if (node.getNodeType() == 1)
				{
					// getTextContent joins the text of all descendants, so nested markup becomes
					// one string. The lists are never cleared, so a second Load appends after the
					// first document's entries.
					mArrString.add(node.getTextContent());
					mArrKeyString.add(node.getNodeName());

					Log.d(TAG, "node="+node.getNodeName());
				}
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			return false;
		}

		return true;
	}

	public String getParam(int nIndex)
	{
		if (nIndex >= 0 && nIndex < mArrString.size())
		{
			return mArrString.get(nIndex);
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * A linear search that returns the first match, so with duplicate tags the earliest one wins;
	 * an unknown key gives "".
	 */
	public String getParam(String key)
	{
		for(int i = 0;i < mArrKeyString.size();i++)
		{
			if (mArrKeyString.get(i).equals(key))
			{
				return getParam(i);
			}
		}
		return "";
	}
}
