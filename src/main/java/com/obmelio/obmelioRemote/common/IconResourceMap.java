/*
 * Turns numeric input ids into drawable resource ids for selector icons, using two static switch
 * lookups that share most of their cases. Both lookups start from the aux1 drawable and overwrite
 * it in every case except AUX1, LINE1 and LINE2. Both return INVALID for any id without a case.
 * findIconById also accepts two bare literals besides the named constants. The class keeps no
 * state, so calls can come in any order.
 */
package com.obmelio.obmelioRemote.common;

import com.obmelio.obmelioRemote.R;

public class IconResourceMap {
    /**
     * Returned by both lookups in place of a drawable. Generated Android resource ids are
     * positive, so -1 cannot collide with a real icon.
     */
    public static final int INVALID = -1;
    
    /**
     * These values serve as case labels in both switches, so they must stay distinct from each
     * other and, in findIconById, from the literals 0x46 and 0x47; a duplicate fails to compile.
     * Gaps such as 67 and 262 have no case and so map to INVALID.
     */
    public static final int DVR   = 0;
    public static final int CBL   = 1;
    public static final int GAME1 = 2;
    public static final int AUX1  = 3;
    public static final int GAME2 = 4;
    public static final int PC1   = 5;
	public static final int BD = 16;
	public static final int TAPE = 32;
	public static final int PHONO3 = 34;
	public static final int TV = 35;
	public static final int AM = 36;
	public static final int FM = 37;
	public static final int TUNER = 38;
	public static final int SERVER = 39;
	public static final int IRADIO = 40;
	public static final int USBFront = 41;
	public static final int USBRear = 42;
	public static final int NET = 43;
	public static final int USB = 44;
	public static final int AIRPLAY = 45;
	public static final int BLUETOOTH = 46;
	public static final int PORT = 64;

	public static final int LINE1 = 65;
	public static final int LINE2 = 66;
	public static final int OPTICAL = 68;
	public static final int COAXIAL = 69;
	
    public static final int SOURCE  = 128;
    
    public static final int AUX2  = 256;
    public static final int AUX3  = 257;
    public static final int AUX4  = 258;
    public static final int AUX5  = 259;
    public static final int CD  = 260;
    public static final int DVD		= 261;
    public static final int GAME3   = 263;
    public static final int PC2 	= 264;
    public static final int PHONO1	= 265;
    public static final int SAT 	= 266;
    public static final int DAP 	= 267;
    public static final int DOCK 	= 268;
    public static final int MD 		= 269;
	public static final int OTHER = 270;

    // Returns the drawable for an icon id, or -1 if the id is unknown
    public static final int findIconById(int iconid){

        // Only AUX1, LINE1 and LINE2 leave this starting value in place; every other case replaces
        // it, and the default sets INVALID.
        int icon = R.drawable.ic_selector_aux1;

    	// Example: findIconById(37), which is FM, falls into the AM, FM and TUNER group and
    	// returns ic_selector_tuner.
    	switch(iconid){

    		case DVR:
    		    icon = R.drawable.ic_selector_dvr;
    			break;
    		case CBL:
    		    icon = R.drawable.ic_selector_cbl;
    			break;
    		case GAME1:
    		    icon = R.drawable.ic_selector_game1;
    			break;
    		case AUX1:
            case LINE1:
            case LINE2:
                break;
            case GAME2:
                icon = R.drawable.ic_selector_game2;
                break;
            case PC1:
                icon = R.drawable.ic_selector_pc1;
                break;
			case BD:
				icon = R.drawable.ic_selector_bd;
				break;
			case GAME3 :
				icon = R.drawable.ic_selector_game3;
				break;
			case PC2 :
				icon = R.drawable.ic_selector_pc2;
				break;
			case TAPE:
				icon = R.drawable.ic_selector_tape;
				break;
			case PHONO3:
				icon = R.drawable.ic_selector_phono3;
				break;
			case NET:
				icon = R.drawable.ic_selector_net;
				break;
			case USBFront:
		    case USBRear:
			case USB:
				icon = R.drawable.ic_selector_usb;
				break;
			case IRADIO:
				// COAXIAL falls through to the IRADIO drawable.
				case COAXIAL:
				icon = R.drawable.ic_selector_iradio;
				break;
			case SERVER:
				icon = R.drawable.ic_selector_server;
				break;
			case AM:
			case FM:
			case TUNER:
				icon = R.drawable.ic_selector_tuner;
				break;
            // 0x47 has no named constant and shares the TV drawable.
            case 0x47:
            case TV:
				icon = R.drawable.ic_selector_tv;
				break;
			case AIRPLAY:
				icon = R.drawable.ic_airplay2;
				break;
			case BLUETOOTH:
				icon = R.drawable.ic_service_0xf4;
				break;
			case PORT:
				icon = R.drawable.ic_selector_port;
				break;
            case SOURCE:
				icon = R.drawable.ic_selector_source;
				break;
            case AUX2:
                icon = R.drawable.ic_selector_aux2;
                break;
            case AUX3:
            // 0x46 has no named constant and shares the aux3 drawable.
            case 0x46:
                icon = R.drawable.ic_selector_aux3;
                break;
            case AUX4:
                icon = R.drawable.ic_selector_aux4;
                break;
            case AUX5:
                icon = R.drawable.ic_selector_aux5;
				break;
			case CD:
				icon = R.drawable.ic_selector_cd;
                break;
            case DVD:
				icon = R.drawable.ic_selector_dvd;
				break;
			case PHONO1:
                icon = R.drawable.ic_selector_phono1;
				break;
			case SAT:
			    icon = R.drawable.ic_selector_sat;
			    break;
			case DAP:
                icon = R.drawable.ic_selector_dap;
				break;
			case DOCK:
                icon = R.drawable.ic_selector_dock;
				break;
			case MD:
                icon = R.drawable.ic_selector_md;
				break;
			case OPTICAL:
			// OPTICAL and OTHER share ic_selector_other.
			case OTHER:
                icon = R.drawable.ic_selector_other;
				break;

    		// INVALID is not a drawable id, so callers must test for it before loading a resource.
    		default:
    			icon = INVALID;
    			break;
            
    	}
    	return icon;
        
    }

   
    
	// Returns the drawable for an input selector id, or -1 if the id is unknown
	public static final int findIconBySelectorId(int selectid)
    {
    	// The same mapping as findIconById, except that 70 and 71 fall to INVALID here.
    	int icon = R.drawable.ic_selector_aux1;
    	// Example: selectid 261 (DVD) returns ic_selector_dvd, while 262 has no case and returns
    	// INVALID.
    	switch(selectid)
    	{
    		case DVR:
                icon = R.drawable.ic_selector_dvr;
    			break;
    		case CBL:
                icon = R.drawable.ic_selector_cbl;
    			break;
    		case GAME1:
    			icon = R.drawable.ic_selector_game1;
    			break;
    		// AUX1, LINE1 and LINE2 keep the aux1 drawable.
    		case AUX1:
            case LINE1:
            case LINE2:
                break;
            
            case GAME2:
                icon = R.drawable.ic_selector_game2;
                break;
            case PC1:
                icon = R.drawable.ic_selector_pc1;
                break;
    			
			case BD:
				icon = R.drawable.ic_selector_bd;
				break;
			case TAPE:
				icon = R.drawable.ic_selector_tape;
				break;
			case PHONO3:
				icon = R.drawable.ic_selector_phono3;
				break;
			case NET:
				icon = R.drawable.ic_selector_net;
				break;
			case SERVER:
				icon = R.drawable.ic_selector_server;
				break;
			case IRADIO:
                // COAXIAL shares the drawable of IRADIO.
                case COAXIAL:
				icon = R.drawable.ic_selector_iradio;
				break;
			case PORT:
				icon = R.drawable.ic_selector_port;
			 	break;
            
            
            case USBFront:
            case USBRear:
            case USB:
                icon = R.drawable.ic_selector_usb;
                break;
			// BLUETOOTH and AIRPLAY use drawables from outside the ic_selector_ set, the same ones
			// findIconById picks for them.
			case BLUETOOTH:
				icon = R.drawable.ic_service_0xf4;
				break;
			case AIRPLAY:
				icon = R.drawable.ic_airplay2;
				break;
            
			// This group lists AM, FM and TUNER in a different order than findIconById does, but
			// gives the same tuner drawable.
			case TUNER:
			case FM:
			case AM:
				icon = R.drawable.ic_selector_tuner;
				break;
            case TV:
				icon = R.drawable.ic_selector_tv;
				break;
			case SOURCE:
                icon = R.drawable.ic_selector_source;
                break;
            case AUX2:
                icon = R.drawable.ic_selector_aux2;
                break;
            case AUX3:
                icon = R.drawable.ic_selector_aux3;
                break;
            case AUX4:
                icon = R.drawable.ic_selector_aux4;
                break;
            case AUX5:
                icon = R.drawable.ic_selector_aux5;
				break;
			case CD:
                icon = R.drawable.ic_selector_cd;
                break;
            case DVD:
				icon = R.drawable.ic_selector_dvd;
				break;
			case GAME3:
				icon = R.drawable.ic_selector_game3;
				break;
			case PC2:
				icon = R.drawable.ic_selector_pc2;
				break;
			case PHONO1:
                icon = R.drawable.ic_selector_phono1;
				break;
			case SAT:
			    icon = R.drawable.ic_selector_sat;
			    break;
			case DAP:
                icon = R.drawable.ic_selector_dap;
				break;
			case DOCK:
                icon = R.drawable.ic_selector_dock;
				break;
			case MD:
                icon = R.drawable.ic_selector_md;
				break;
			case OPTICAL:
			case OTHER:
                icon = R.drawable.ic_selector_other;
				break;

    		// Any id not matched above, for instance 67, 262 or a negative value, returns INVALID.
    		// The result must therefore be checked before it is used as a resource.
    		default:
    			icon = INVALID;
    			break;
    		
    	}
    	return icon;
        
    }
}
