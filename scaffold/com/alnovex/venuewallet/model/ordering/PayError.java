// SCAFFOLD: temporary copy of the wallet's model (branch wallet), only what emvenue calls.
package com.alnovex.venuewallet.model.ordering;

public class PayError {
}
