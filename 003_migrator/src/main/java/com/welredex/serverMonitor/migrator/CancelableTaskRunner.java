package com.welredex.serverMonitor.migrator;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/******************************************************************************

Runs a CancelableTask on a worker thread, and shows its progress in a dialog
with the task's status, a progress bar and a Cancel button.

******************************************************************************/

public class CancelableTaskRunner extends JDialog
{
// Constants

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle( MonitorMigratorResourceBundle.class.getName() );

// State Variables

    private final JLabel		_statusText = new JLabel( BUNDLE.getString( "LBLE_WORKING" ) );
    /**
     * The range 0 to 100 matches the percentages that updatePercentComplete passes.
     */
    private final JProgressBar	_progressBar = new JProgressBar( 0, 100 );

    // Constructor: CancelableTaskRunner

    private CancelableTaskRunner( Window parent, String title, List<Image> icons, boolean showPercent,
        final CancelableTask task )
    {
        super( parent, title );
        setIconImages( icons );
        // Closing the window does nothing, so the dialog goes away only through Cancel or the
        // dispose after run() ends.
        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        _progressBar.setStringPainted( showPercent );
        final JButton	cancelButton = new JButton( BUNDLE.getString( "BTTN_CANCEL" ) );
        cancelButton.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                // Disabling the button makes a second click impossible, so cancel() is called at
                // most once from here.
                cancelButton.setEnabled( false );
                // The flag is set before cancel() starts, so run() can see it even while cancel()
                // is still working.
                task.wasCancelled.set( true );
                // cancel() runs on its own thread, so a cancel that blocks never freezes the event
                // thread.
                new Thread( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        task.cancel();
                    }
                }, "cancel" ).start();
            }
        } );
        JPanel	status = new JPanel( new BorderLayout( 5, 0 ) );
        status.add( new JLabel( BUNDLE.getString( "LABC_STATUS" ) ), BorderLayout.WEST );
        status.add( _statusText, BorderLayout.CENTER );
        JPanel	buttons = new JPanel();
        buttons.add( cancelButton );
        JPanel	content = new JPanel( new BorderLayout( 0, 10 ) );
        content.setBorder( BorderFactory.createEmptyBorder( 10, 10, 0, 10 ) );
        content.add( status, BorderLayout.NORTH );
        content.add( _progressBar, BorderLayout.CENTER );
        content.add( buttons, BorderLayout.SOUTH );
        setContentPane( content );
        setSize( 400, 140 );
        setLocationRelativeTo( parent );
    }

    // Method: runTask

    /**
     * Runs the task on a worker thread, and shows the dialog once the task has run for
     * the delay. An exception out of the task goes to its handleError().
     *
     * @param parent  the dialog's owner, or null
     * @param title  the dialog's title
     * @param icons  the dialog's icons
     * @param delay  milliseconds that the task may run before the dialog shows
     * @param showPercent  whether the progress bar shows the percentage
     * @param task  the task
     */
    public static void runTask( final Window parent, final String title, final List<Image> icons, int delay,
        final boolean showPercent, final CancelableTask task )
    {
        // An array carries the dialog out of the event-thread Runnable.
        final CancelableTaskRunner[]	created = new CancelableTaskRunner[ 1 ];
        try
        {
            // The dialog is built on the event thread. invokeAndWait throws if runTask is itself
            // called on the event thread.
            SwingUtilities.invokeAndWait( new Runnable()
            {
                @Override
                public void run()
                {
                    created[ 0 ] = new CancelableTaskRunner( parent, title, icons, showPercent, task );
                }
            } );
        }
        catch( InterruptedException | InvocationTargetException e )
        {
            // An exception in the constructor arrives wrapped in InvocationTargetException.
            throw new IllegalStateException( e );
        }
        final CancelableTaskRunner	runner = created[ 0 ];
        // runner is set before the worker starts, so run() can call updateStatusText from its
        // first line.
        task.runner = runner;
        // The Timer fires on the event thread. A task that ends before the delay never shows the
        // dialog.
        final Timer	timer = new Timer( delay, new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                runner.setVisible( true );
            }
        } );
        timer.setRepeats( false );
        timer.start();
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    task.run();
                }
                catch( Exception e )
                {
                    // The timer is stopped before handleError, so the dialog does not appear while
                    // the error is shown.
                    timer.stop();
                    // handleError runs on the worker thread. Errors that are not Exceptions skip
                    // it, but the finally block still disposes the dialog.
                    task.handleError( runner, e );
                }
                finally
                {
                    // This covers normal completion too. Stopping the timer a second time does no
                    // harm.
                    timer.stop();
                    SwingUtilities.invokeLater( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            runner.dispose();
                        }
                    } );
                }
            }
        }, title ).start();
    }

    // Method: updateStatusText

    /**
     * Shows the status text; called from any thread.
     */
    public void updateStatusText( final String text )
    {
        // Components are only touched on the event thread, so callers on the worker thread queue
        // their updates here.
        SwingUtilities.invokeLater( new Runnable()
        {
            @Override
            public void run()
            {
                _statusText.setText( text );
            }
        } );
    }

    // Method: updatePercentComplete

    /**
     * Shows the percentage completed; called from any thread.
     */
    public void updatePercentComplete( final int percent )
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            @Override
            public void run()
            {
                // JProgressBar's default model clamps values outside 0 to 100 to the nearest
                // bound.
                _progressBar.setValue( percent );
            }
        } );
    }
}
