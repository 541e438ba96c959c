package unnamed;

/**
 * Something that asks for a step, such as a menu item; the module applies the step.
 */
public interface StepControl
{
   /**
    * @return the step, positive or negative
    */
   int getStep();
}
