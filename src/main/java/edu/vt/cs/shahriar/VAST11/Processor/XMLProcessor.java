package edu.vt.cs.shahriar.VAST11.Processor;

/**
 * Readies a sentence for an XML text node. The DOM serializer already escapes &, < and >, so
 * nothing is escaped here: only the characters XML 1.0 does not allow are dropped.
 */
public class XMLProcessor {
	
	public static String forXML(String text){
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			if(Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1))){
				sb.append(c).append(text.charAt(i + 1));
				i++;
			}
			else if(c == '\t' || c == '\n' || c == '\r' || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD))
				sb.append(c);
		}
		return sb.toString();
	}
}
