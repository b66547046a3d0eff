// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the base of every code-server answer.
package com.calvirio.sdk.model;

import java.io.Serializable;

public class BaseResult implements Serializable {
}
