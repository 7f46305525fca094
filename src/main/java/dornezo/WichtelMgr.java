package dornezo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class WichtelMgr{
    
    protected static WichtelMgr wm = null;
    
    protected WichtelMgr(){
        
    }
    
    public static WichtelMgr getWichtelMgr(){
        try{
            if( wm == null )
                wm = new WichtelMgr();
        }catch(Exception e){
            e.printStackTrace();
        }
        return wm;
    }
    
    /**
     * Returns a map from each participant to their recipient, where willBeschenken holds for every
     * pair. Any rejected pair discards the whole attempt and reshuffles. After 1000000 attempts
     * without a valid assignment (a single participant, or exclusions that allow none) it returns
     * null.
     */
    public HashMap wichteln( ArrayList l){
        HashMap result = null;
        try{
	        // Only the copy is shuffled; l keeps the giver order, so index i pairs a giver with a
	        // shuffled recipient.
	        ArrayList l1 = (ArrayList)l.clone();
	       boolean PairsOK = false;
	       int attempts = 0;
	        while( !PairsOK && attempts++ < 1000000 ){
	        	
		        PairsOK = true;
		        // A new map per attempt, so no pairs from a rejected attempt remain.
		        result = new HashMap();
		        Collections.shuffle( l1 );
		        
		        // Make Pairs
		        for( int i = 0; i < l.size(); i++){
		        	
		        	WichtelOpfer wichteler = (WichtelOpfer)l.get(i);
		        	WichtelOpfer opfer     = (WichtelOpfer)l1.get(i);
		        	// Check Pair
		        	boolean pairOK = wichteler.willBeschenken( opfer );
		        	if( pairOK ){
		        		//insert pair in result
		        	   	result.put( wichteler, opfer );
		        	}else {
		        		// not ok - wichteln from scratch
		        	    PairsOK = false;
		        		break;
		        	} // end else insert pair
			        
		        }//end for - make pairs 
		        
	        }// end while pairsOK
	        if( !PairsOK )
	        	result = null;
	        
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }
    
}
