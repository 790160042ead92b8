/*
 * Abstract serializable root that the model types in this package extend.
 */
package com.gallebex.mpfp.restmodel;

import java.io.Serializable;

public abstract class BaseModel implements Serializable{

}
