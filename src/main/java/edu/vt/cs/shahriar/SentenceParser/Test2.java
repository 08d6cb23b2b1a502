/*
 * Sends one fixed biomedical abstract as a form POST to the annotator service at PROD_URL and
 * prints the raw response body. Four form fields are set, including longest-only and scored
 * matching; the response is not parsed.
 */
package edu.vt.cs.shahriar.SentenceParser;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

public class Test2 {

    /**
     * The POST goes to this address; the form fields below go in the request body, not the query
     * string. The system property annotator.url overrides it (e.g. a local stand-in).
     */
    public static final String PROD_URL = System.getProperty("annotator.url", "http://rest.bioontology.org/obs/annotator?email=example@example.org");
    /**
     * The abstract sent as textToAnnotate; its content affects only what the service annotates,
     * not the client logic.
     */
    private static String text = "CD23 Nitric oxide (NO) has gained increased attention as a diffusible universal messenger that plays a crucial role in the pathogenesis of inflammatory and autoimmune diseases. Recently, we reported that exogenous NO is able to activate the stress-activated protein kinase (SAPK) cascade in mesangial cells. Here, we demonstrate that exposure of glomerular mesangial cells to compounds releasing NO, including spermine-NO and (Z)-1- (N-methyl-N-[6-(N-methylammoniohexyl)amino]diazen)-1-ium-1,2-diolate (MAHMA-NO), results in an activation of the stress-activated p38-mitogen-activated protein kinase (p38-MAPK) cascade as measured by the phosphorylation of the activator of transcription factor-2 (ATF2) in an immunocomplex kinase assay. Activation of the p38-MAPK cascade by a short stimulation (10 min) with the NO donor MAHMA-NO causes a large increase in ATF2 phosphorylation that is several times greater than that observed after stimulation with interleukin-1beta, a well-known activator of the p38-MAPK pathway. Time course studies reveal that MAHMA-NO causes rapid and maximal activation of p38-MAPK after 10 min of stimulation and that activation declines to basal levels within 60 min. The longer-lived NO donor spermine-NO causes a comparable rapid activation of the p38-MAPK pathway; however, the increased activation state of p38-MAPK was maintained for several hours before control values were reattained after 24 h of stimulation. Furthermore, the NO donors also activated the classical extracellular signal-regulated kinase (ERK) p44-MAPK cascade as shown by phosphorylation of the specific substrate cytosolic phospholipase A2 in an immunocomplex kinase reaction. Both MAHMA-NO and spermine-NO cause a rapid activation of p44-MAPK after 10 min of stimulation. Interestingly, there is a second delayed peak of p44-MAPK activation after 4-24 h of stimulation with NO donors. These results suggest that there is a differential activation pattern for stress-activated and mitogen-activated protein kinases by NO and that the integration of these signals may lead to specific cell responses.";

    public static void main(String[] args) {
        System.out.println("********************* NCBO ANNOTATOR CLIENT TEST ************************* \n");
        try {
            HttpClient client = new HttpClient();
            PostMethod method = new PostMethod(PROD_URL);
            // Configure the form parameters
            method.addParameter("longestOnly", "true");
            method.addParameter("scored", "true");
            // The literal text "null" is sent here, not an absent parameter.
            method.addParameter("mappingTypes", "null");
            method.addParameter("textToAnnotate", text);
            
            // Execute the POST method
            int statusCode = client.executeMethod(method);
            // HTTP status codes are never -1, so the body is printed for every status, error
            // responses included.
            if (statusCode != -1) {
                // The body must be read before releaseConnection, because releasing hands the
                // connection back and the body can no longer be read.
                String contents = method.getResponseBodyAsString();
                method.releaseConnection();
                System.out.println(contents);
            }
        } catch (Exception e) {
            // Any failure, from connecting to reading the body, is only printed, and main then
            // returns normally.
            e.printStackTrace();
        }
    }
}
