/*
 * Abstract serializable root for restpartlist model types, kept separate from restmodel.BaseModel.
 */
package com.gallebex.mpfp.restpartlist;

import java.io.Serializable;

public abstract class BaseModel implements Serializable{

}
