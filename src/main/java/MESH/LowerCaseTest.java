/*
 * Holds a copy of the literal occurrence counter, which rewrites brackets and escapes regex
 * metacharacters, plus a main that prints its count for one sample.
 */
package MESH;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LowerCaseTest {
    
    public static int countAppreance(String whereToSearch, String whatToSearch){
        char[] danglingCharacters = {'\\','^','-','$','|',']','}',')','?','*','+','.'};
        
        char[] dangerourChars = {'(','{','['};
        
        char frontSlash = 92;
        
        for(int i=0; i < dangerourChars.length; i++){
            if (whatToSearch.indexOf(dangerourChars[i])>=0){
                whatToSearch = whatToSearch.replace(dangerourChars[i]+"", "+");
                whereToSearch = whereToSearch.replace(dangerourChars[i]+"", "+");
            }
        }
        
        for (int i=0; i < danglingCharacters.length; i++){
            if (whatToSearch.indexOf(danglingCharacters[i])>=0){
                whatToSearch = whatToSearch.replace(danglingCharacters[i]+"", frontSlash+""+danglingCharacters[i]);
            }
        }
        Pattern p = Pattern.compile(whatToSearch);
        Matcher m = p.matcher(whereToSearch);
        int count = 0;
        
        while(m.find()){

    
            count++;
        }
        return count;
    }    
    public static void main(String[] args){
        // The term becomes the pattern \+\+\)test and each "(+)" in the text becomes "++)", so
        // both "(+)test" occurrences match and 2 is printed; "(+This" has no ")test".
        System.out.println(LowerCaseTest.countAppreance("(+This is a (+)test of regular (+)test expressions", "(+)test"));        
    }
}
