package edu.vt.cs.shahriar.CABLES;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain text of an HTML page, for Preprocess.
 */
public abstract class HTML {
	
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z][a-zA-Z0-9]*);");
	private static Hashtable namedEntities = new Hashtable();
	static {
		String[] names = {"amp", "&", "lt", "<", "gt", ">", "quot", "\"", "apos", "'", "nbsp", " ",
				"ndash", "\u2013", "mdash", "\u2014", "lsquo", "\u2018", "rsquo", "\u2019",
				"ldquo", "\u201C", "rdquo", "\u201D", "hellip", "\u2026", "copy", "\u00A9", "reg", "\u00AE"};
		for(int i = 0; i < names.length; i += 2)
			namedEntities.put(names[i], names[i+1]);
	}
	
	/**
	 * Script, style and comments are dropped, tags that break a line (br, p, div, pre, tr, li,
	 * headings, ...) become line breaks, all other tags are removed, and character entities such
	 * as &amp;amp; or &amp;#x000A; are decoded.
	 */
	public static String html2text(String html){
		String text = html.replaceAll("(?is)<(script|style)\\b.*?</\\1\\s*>", "");
		text = text.replaceAll("(?s)<!--.*?-->", "");
		text = text.replaceAll("(?i)</?(br|p|div|pre|tr|li|ul|ol|table|h[1-6]|hr|blockquote|dl|dt|dd|title|head|body|html)\\b[^>]*>", "\n");
		text = text.replaceAll("<[^>]*>", "");
		
		StringBuffer decoded = new StringBuffer();
		Matcher m = ENTITY.matcher(text);
		while(m.find()){
			String name = m.group(1);
			String value = m.group();
			try {
				if(name.startsWith("#x") || name.startsWith("#X"))
					value = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
				else if(name.startsWith("#"))
					value = new String(Character.toChars(Integer.parseInt(name.substring(1))));
				else if(namedEntities.containsKey(name))
					value = namedEntities.get(name).toString();
			} catch(IllegalArgumentException e){
				value = m.group();
			}
			m.appendReplacement(decoded, Matcher.quoteReplacement(value));
		}
		m.appendTail(decoded);
		return decoded.toString();
	}
}
