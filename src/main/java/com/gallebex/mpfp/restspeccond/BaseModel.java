/*
 * Empty abstract base that makes each subclass Java-serializable without adding fields or
 * behaviour.
 */
package com.gallebex.mpfp.restspeccond;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {

}
