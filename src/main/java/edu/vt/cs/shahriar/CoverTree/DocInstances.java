package edu.vt.cs.shahriar.CoverTree;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;

import weka.core.FastVector;

/**
 * Container that stores copies of DocInstance objects in a Weka FastVector.
 */
public class DocInstances implements Serializable {

	  /** Used for serialization */
	 static final long serialVersionUID = -19412345060742748L;
	  
	  /** The filename extension that is used for the of arff files */
	  public static final String FILE_EXTENSION = ".arff";
	  
	  /** The filename extension that is used for the of serialized arff objects */
	  public static final String SERIALIZED_OBJ_FILE_EXTENSION = ".bsi";
	  
	  /** The keyword used to denote the start of an arff declaration */
	  public static final String ARFF_RELATION = "@relation";
	  
	  /** The keyword used to denote the start of the arff data section */
	  public static final String ARFF_DATA = "@data";
	  
	  /** The relation name **/
	  protected String m_RelationName;
	  
	  /** The vector containing all the instances */
	  protected FastVector m_Instances;
	  
	  /** The class index of this data set */
	  protected int m_ClassIndex;
	  
	  /** The number of lines read in */
	  protected int m_Lines = 0;
	  
	  private int attIdx4Randomization = -1;
	  private double [] attIdxOrigValues;
	  
	  //==========================================================
	  public DocInstances(Reader reader) throws IOException {
	  }
	  
	  //==========================================================
	  public DocInstances(int capacity) throws IOException {
		  
		  // Only this constructor creates m_Instances; with the other constructors, add, instance
		  // and numInstances throw NullPointerException.
		  initialize(capacity);
		  
	  }//=========================================================
	
	  //=========================================================
	  protected void initialize(int capacity) {
		    
		    // A negative capacity is clamped to 0.
		    if (capacity < 0)
		      capacity = 0;
		    m_Instances = new FastVector(capacity); 
		    
	  }//=========================================================
	  
	  public DocInstances() throws IOException {
		  
		
	  }//=========================================================
	  
	  //==========================================================
	  public void add(DocInstance instance){
		  // A copy is stored, so later changes to the caller's instance are not seen here.
		  DocInstance newInstance = instance.copy();
		  m_Instances.addElement(newInstance);
		  
	  }//=========================================================
	
	  
	  //=========================================================
	  public DocInstance instance(int index) {

		  // index must be between 0 and numInstances()-1.
		  return (DocInstance) m_Instances.elementAt(index);
	  }//=========================================================
	  
	  //=========================================================
	  public int numInstances(){
		  return m_Instances.size();
	  }//=========================================================
	  
}//end of class DocInstances
