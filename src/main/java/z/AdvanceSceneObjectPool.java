package z;

/**
 * Each object sits in one of two doubly linked lists, free or used, through its own next and prev
 * links. Objects move from the head of the free list to the tail of the used list, and back to the
 * tail of the free list.
 */
public class AdvanceSceneObjectPool {

    //Tamaño mínimo del pool
    private static final int MIN_POOL_SIZE = 2;

    //Crea dos cadenas:
    // Una de lista enlazada para los objetos libres
    // otra de lista enlazada para los objetos usados
    private AdvanceSceneObject firstFree;
    private AdvanceSceneObject lastFree;

    private AdvanceSceneObject firstUsed;
    private AdvanceSceneObject lastUsed;


    /**
     * Precondiciones: El array de objetos llegará como parametro de entrada con objetos inicializados
     * y con un tamaño no inferior a MIN_POOL_SIZE.
     */
    public AdvanceSceneObjectPool(AdvanceSceneObject[] initObjects) {

        // A null array or one shorter than MIN_POOL_SIZE leaves both lists empty, so getNextFree
        // always returns null.
        if (initObjects != null && initObjects.length >= MIN_POOL_SIZE) {
            firstFree = initObjects[0];
            lastFree = initObjects[initObjects.length - 1];

            for (int i = 0; i < initObjects.length; i++) {
                if (i < initObjects.length - 1) {
                    initObjects[i].setNextLinked(initObjects[i + 1]);
                } else {
                    initObjects[i].setNextLinked(null);
                }

                if (i > 0) {
                    initObjects[i].setPrevLinked(initObjects[i - 1]);
                } else {
                    initObjects[i].setPrevLinked(null);
                }

            }

        }
    }

    /**
     * Returns null when no free object is left.
     */
    public final AdvanceSceneObject getNextFree() {

        if (firstFree != null) {


            //Saltamos la referencia del objeto siguiente para empezar por el segundo
            if (firstFree.getNextLinked() != null) {
                firstFree.getNextLinked().setPrevLinked(null);
            }
            AdvanceSceneObject newFirstFree = firstFree.getNextLinked();


            //Limpiar todo lo de objeto first free y asignar a una nueva variable y hacerle return
            firstFree.setNextLinked(null);

            //Desde firstFree podemos acceder al objeto anterior en la cadena de lista de objetos depositados en el pool.
            if (lastUsed != null) {
                firstFree.setPrevLinked(lastUsed);
                lastUsed.setNextLinked(firstFree);
            }

            //Registrar al que va a ser entregado como último usado en la lista enlazada.
            lastUsed = firstFree;

            if (firstUsed == null) {
                firstUsed = firstFree;
            }


            // Taking the only free object leaves the free list empty at both ends.
            if (lastFree == firstFree) {
                lastFree = null;
            }

            AdvanceSceneObject actorToReturn = firstFree;
            firstFree = newFirstFree;

            return actorToReturn;

        } else {
            return null;
        }


    }

    /**
     * The object must currently be in the used list. Its links are rewired on the assumption that
     * its neighbours belong to that list.
     */
    public final void release(AdvanceSceneObject sceneObjectToRelease) {

        //Primero desenlazar de la cadena
        if (sceneObjectToRelease.getPrevLinked() != null) {
            sceneObjectToRelease.getPrevLinked().setNextLinked(sceneObjectToRelease.getNextLinked());
        }

        if (sceneObjectToRelease.getNextLinked() != null) {
            sceneObjectToRelease.getNextLinked().setPrevLinked(sceneObjectToRelease.getPrevLinked());
        }

        if (firstUsed == sceneObjectToRelease) {
            firstUsed = sceneObjectToRelease.getNextLinked();
        }

        if (lastUsed == sceneObjectToRelease) {
            lastUsed = sceneObjectToRelease.getPrevLinked();
        }

        sceneObjectToRelease.setNextLinked(null);


        //Añadirlo al final de la cadena de libres
        if (firstFree == null) {
            firstFree = sceneObjectToRelease;
            sceneObjectToRelease.setPrevLinked(null);
        }

        if (lastFree != null) {
            sceneObjectToRelease.setPrevLinked(lastFree);
            lastFree.setNextLinked(sceneObjectToRelease);
        } else {
            sceneObjectToRelease.setPrevLinked(null);
        }

        lastFree = sceneObjectToRelease;


    }

    /**
     * Walk the used list from here with getNextLinked until it returns null.
     */
    public final AdvanceSceneObject getFirstUsed() {
        return firstUsed;
    }
}
